package android.ext

import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * This method converts density-independent pixels (dp) to absolute pixels.
 */
fun Int.dpToPx(): Int {
    val densityConst = DisplayMetrics.DENSITY_DEFAULT.toFloat()
    val density = Resources.getSystem().displayMetrics.densityDpi.toFloat()
    // DENSITY_DEFAULT is 160, so 10 dp at 480 dpi gives round(10 × 3) = 30 px.
    return Math.round(this * (density / densityConst))
}

/**
 * Requests focus on an [EditText] and shows the keyboard *if* the focus request succeeds.
 */
fun EditText.showKeyboard() {
    if (requestFocus()) {
        // SHOW_IMPLICIT marks this as not an explicit user request, so the system may decline it.
        context.inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun View.hideKeyboard() {
    // Flags 0 hides the keyboard regardless of how it was shown.
    context.inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.setOnClickAction(action: (View) -> Unit) {
    setOnClickListener(ClickListenerAdapter(action))
}
