/*
 * Shortcuts that hand dp sizes and colours on to the utility objects.
 */
package uikit

import android.content.Context

fun Context.dip(value: Int): Int = util.DensityUtils.dip(this, value)

fun rgbColor(rgb: Int): Int = colors.ColorUtils.toColor(rgb)
