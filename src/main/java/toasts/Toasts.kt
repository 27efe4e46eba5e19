/*
 * Context extension that shows a short toast with literal text.
 */
package toasts

import android.content.Context
import android.ext.showShortToast as show

fun Context.showShortToast(text: CharSequence) = show(text)
