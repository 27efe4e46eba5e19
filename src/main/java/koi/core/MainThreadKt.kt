/*
 * Compares the current thread's looper with the main looper.
 */
package koi.core

import android.os.Looper

fun isMainThread(): Boolean {
    return Looper.myLooper() == Looper.getMainLooper()
}
