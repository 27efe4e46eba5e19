/*
 * Draws white initials centred on a filled circle that fits the shorter side of its bounds.
 * Instances come only from the Builder, which the companion's builder hands out.
 */
package letters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A round avatar placeholder: initials in white on a coloured circle. */
class LetterDrawable private constructor(private val text: String, color: Int) : Drawable() {
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val letters = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = Color.WHITE; textAlign = Paint.Align.CENTER }

    override fun draw(canvas: Canvas) {
        // The circle fits the shorter side: bounds 80 by 60 give a radius of 30, and the text size
        // is set to that same radius.
        val radius = minOf(bounds.width(), bounds.height()) / 2f
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circle)
        letters.textSize = radius
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the middle of the glyphs sits on the centre.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (letters.ascent() + letters.descent()) / 2, letters)
    }

    override fun setAlpha(alpha: Int) {
        circle.alpha = alpha
        letters.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        circle.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder {
        fun build(text: String, color: Int): Drawable? = LetterDrawable(text, color)
    }

    companion object {
        fun builder() = Builder()
    }
}
