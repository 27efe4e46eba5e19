/*
 * Dp-to-pixel conversions: the Int one through android.ext, the context one through DensityUtils.
 */
package units

import android.content.Context
import android.ext.dpToPx as toPx

fun Int.dpToPx(): Int = toPx()

fun dpToPx(context: Context, dp: Int): Int = util.DensityUtils.dpToPx(context, dp)
