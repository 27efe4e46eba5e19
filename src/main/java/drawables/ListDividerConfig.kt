package drawables

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A list row's background: a one-pixel divider along the bottom edge, inset from the left by
 * [inset] pixels.
 */
class ListDividerConfig(private val inset: Int = 0) : Drawable() {
    private val paint = Paint().apply { color = Color.LTGRAY; strokeWidth = 1f }

    override fun draw(canvas: Canvas) {
        val y = bounds.bottom - 1f
        canvas.drawLine(bounds.left + inset.toFloat(), y, bounds.right.toFloat(), y, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
