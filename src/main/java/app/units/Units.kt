/*
 * Converts dp to pixels via android.ext.dpToPx, as extension or function.
 */
package app.units

import android.ext.dpToPx as toPx

fun Int.dpToPx(): Int = toPx()

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dp.toPx()
