/*
 * Shows a short toast from a string resource id.
 */
package toast

import android.content.Context
import android.ext.showShortToast

fun showShortToastResource(context: Context, textRes: Int) = context.showShortToast(textRes)
