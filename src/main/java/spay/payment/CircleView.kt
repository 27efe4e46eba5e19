/*
 * Custom view drawing a filled circle of fixed radius and color, with its paint and center set
 * once at construction.
 */
package spay.payment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * Simple circle filled with the given color.
 *
 * Its measured size is twice the radius plus the stroke width.
 */
internal class CircleView(
    context: Context,
    private var radius: Int,
    private val color: Int,
) : View(context) {

    /**
     * Measuring reads this directly, but the drawing center only reflects a new value after
     * updatePaint runs again.
     */
    var strokeWidth = 0
    private val paint = Paint()
    private var center = 0f
    private var antiAlias = true

    init {
        updatePaint()
    }

    fun updatePaint() {
        paint.isAntiAlias = antiAlias
        paint.style = Paint.Style.FILL
        paint.color = color
        // Radius 10 with strokeWidth 4 gives center 12 and measured size 24, so the circle sits
        // inset by half the stroke.
        center = (strokeWidth / 2 + radius).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only a fill is drawn; strokeWidth just pads the layout around it.
        canvas.drawCircle(center, center, radius.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = 2 * radius + strokeWidth
        setMeasuredDimension(size, size)
    }
}
