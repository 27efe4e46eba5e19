/*
 * Looks up system services by name and casts the results to typed managers.
 */
package android.ext

import android.content.Context
import android.net.ConnectivityManager
import android.view.inputmethod.InputMethodManager

fun Context.getSystemServiceByName(serviceName: String): Any? {
    return getSystemService(serviceName)
}

/**
 * The cast throws if the lookup returns null or an object of another type.
 */
val Context.connectivityManager: ConnectivityManager
    get() = getSystemServiceByName(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemServiceByName(Context.INPUT_METHOD_SERVICE) as InputMethodManager
