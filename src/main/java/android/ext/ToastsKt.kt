/*
 * Shows long or short toasts from a context or fragment, taking text or a string resource.
 */
package android.ext

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Context.showLongToast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}

/**
 * Throws when the fragment's activity is null, through the non-null assertion.
 */
fun Fragment.showLongToast(text: CharSequence) {
    activity!!.showLongToast(text)
}

fun Context.showShortToast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.showShortToast(@StringRes textRes: Int) {
    Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show()
}
