/*
 * Reports connectivity from the active network's info, counting a still-connecting network as
 * connected.
 */
package android.ext

import android.content.Context

val Context.isNetworkConnected: Boolean
    get() {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }
