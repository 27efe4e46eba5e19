/*
 * Makes an 0xRRGGBB colour opaque through colors.ColorUtils.toColor.
 */
package app.graphics

object Colors {
    fun opaque(rgb: Int): Int = colors.ColorUtils.toColor(rgb)
}
