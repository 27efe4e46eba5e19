/*
 * Lets a horizontal scroll view overscroll by up to one third of the screen width, then eases that
 * allowance down after the finger lifts. Touch-driven calls reset the clock and get the full
 * allowance. Later calls shrink it over the medium animation time, and rightSelection adds 64 dp
 * to the range.
 */
package com.norleren.gl.FrontEnd

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.HorizontalScrollView
import util.DensityUtils

class ScrollInterceptor : HorizontalScrollView  {

    private val segmentCount = 3
    /**
     * One third of the screen width in pixels, e.g. 360 px on a 1080 px wide screen.
     */
    private val maxOverScroll: Int
    private val interpolator = DecelerateInterpolator()
    private var lastTouchMillis: Long = 0L
    private val animationDuration: Int
    var rightSelection: Boolean = false

    constructor(ctx: Context, attr: AttributeSet) : super(ctx, attr) {

        val metrics = ctx.resources.displayMetrics
        val dividerWidth = metrics.widthPixels / segmentCount
        maxOverScroll = dividerWidth

        animationDuration = ctx.resources.getInteger(android.R.integer.config_mediumAnimTime)
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {

        val scrollNow = AnimationUtils.currentAnimationTimeMillis()

        val adjOverScroll = if (isTouchEvent) {
            lastTouchMillis = scrollNow
            maxOverScroll
        } else {
            val sinceTouch = scrollNow - lastTouchMillis
            val frames = Math.min(1f, sinceTouch.toFloat() / animationDuration)
            val interpolation = Math.min(1f, interpolator.getInterpolation(frames))
            // With the decelerate curve 1-(1-t)^2, half the duration gives 0.75, so 360 - 270 = 90
            // px; from the full duration on the allowance is 0.
            Math.max(0, maxOverScroll - (maxOverScroll * interpolation).toInt())
        }

        // Adding extra pixels to the range
        val adjRange = scrollRangeX + if(rightSelection)  DensityUtils.dpToPx(context, 64) else 0

        return super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            adjRange,
            scrollRangeY,
            adjOverScroll,
            maxOverScrollY,
            isTouchEvent
        )
    }
}
