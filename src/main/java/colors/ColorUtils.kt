package colors

/**
 * Colours written as 0xRRGGBB numbers: made opaque, or given an alpha.
 */
object ColorUtils {
    fun toColor(rgb: Int): Int = rgb or 0xFF000000.toInt()

    fun resolveColor(rgb: Int): Int = toColor(rgb)

    fun withAlpha(color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha shl 24)
}

fun Int.getColor(): Int = ColorUtils.toColor(this)
