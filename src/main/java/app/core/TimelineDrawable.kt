/*
 * Draws a horizontal band with one vertical line per MapTarget, placed by timestamp across the
 * drawable's width. The first and last points' timestamps fix the ends of the scale.
 */
package app.core

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.graphics.Colors
import app.util.dpToPx
import com.norleren.gl.maps.MapTarget

class TimelineDrawable(private val points: List<MapTarget>) : Drawable() {
    private val paint = Paint().apply {
        strokeWidth = 2.dpToPx().toFloat()
    }
    /**
     * first() and last() throw on an empty list, so points must hold at least one target.
     */
    private val firstTime = points.first().timestamp
    private val lastTime = points.last().timestamp

    override fun draw(canvas: Canvas) {
        // The band covers the middle of the height: with a height of 120, top is about 20 and
        // bottom about 100.
        val topCutOffset = bounds.height() * 0.167f
        val top = topCutOffset
        val bottom = bounds.height() - topCutOffset

        paint.color = Colors.opaque(0x333A4A)
        canvas.drawRect(0f, top, bounds.width().toFloat(), bottom, paint)
        // lastTime maps to x 0 and firstTime to the full width: width 300, firstTime 1000 and
        // lastTime 400 give a scale of 0.5, so a point at 700 lands at 150. Equal end times give a
        // scale of 0, which puts every line at x 0.
        val scale = if (firstTime == lastTime) 0f else bounds.width().toFloat() / (firstTime - lastTime)
        paint.color = Colors.opaque(0xC7A0)

        points.forEach {
            val left = (it.timestamp - lastTime) * scale

            canvas.drawLine(left, top, left, bottom, paint)
        }
    }

    /**
     * Alpha and color filters are ignored; drawing always uses the paint colors set in draw.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
