package app.geo

import android.graphics.Bitmap
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.roundToInt

/** The pixel size of a rendered map picture. */
data class TargetSize(private val width: Int, private val height: Int) {
    fun width() = width
    fun height() = height
}

private const val MIN_ZOOM: Byte = 2
private const val MAX_ZOOM: Byte = 19

/** Metres per pixel at zoom 0 on the equator for 256-pixel Web Mercator tiles. */
private const val EQUATOR_METERS_PER_PIXEL = 156543.03392

/**
 * The zoom level at which one pixel covers metersPerPx metres at the latitude, rounded and kept
 * to the levels the tile servers offer.
 */
fun zoomFor(latitude: Double, metersPerPx: Float): Byte {
    val zoom = ln(EQUATOR_METERS_PER_PIXEL * cos(Math.toRadians(latitude)) / metersPerPx) / ln(2.0)
    if (zoom.isNaN()) return MAX_ZOOM
    return zoom.roundToInt().coerceIn(MIN_ZOOM.toInt(), MAX_ZOOM.toInt()).toByte()
}

fun checkZoom(zoom: Byte) {
    require(zoom in MIN_ZOOM..MAX_ZOOM) { "zoom $zoom out of $MIN_ZOOM..$MAX_ZOOM" }
}

/** True when every pixel has the same colour: nothing has been drawn yet. */
fun Bitmap.isBlank(): Boolean {
    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)
    return pixels.all { it == pixels[0] }
}
