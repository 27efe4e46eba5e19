package app.map2

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import colors.ColorUtils
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import concurrency.MainExecutors
import concurrency.isMainThread

/**
 * Google Maps version of the marker overlay. The area is a native Circle, so the radius is a
 * property rather than rebuilt points.
 */
class CircleMarkerOverlay(private val marker: Marker, private val circle: Circle, private val tipMarker: Marker?): AnimatedOverlay {
    /**
     * Cached copy returned by getRadius; only setRadius updates it.
     */
    private var radius: Double = circle.radius
    private var animating: Boolean = false
    override fun setPulseRadius(radiusMeters: Double) {
        // Resizes the drawn circle only; getRadius still returns the last setRadius value.
        circle.radius = radiusMeters
    }

    override fun setIcon(bitmap: Bitmap) {
        // Marker calls are made on the main thread, and calls from other threads are posted there.
        // Icon failures are swallowed.
        if (isMainThread()){
            try {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            } catch (e: Exception){}
        } else {
            MainExecutors.mainHandler().post {
                try {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                } catch (e: Exception){}
            }
        }
    }

    override fun maxPulseRadius(): Double {
        return radius
    }

    override val id: String get() {
        // Throws if the marker has no snippet set.
        return marker.snippet!!
    }

    fun getPosition(): LatLng {
        return marker.position
    }

    override fun setPosition(value: LatLng) {
        marker.position = value
        circle.center = value
        // A hidden tip is not moved; setTipVisible moves it to the marker when it is shown.
        if (isTipVisible){
            tipMarker?.position = value
        }
    }

    override fun setRadius(value: Double) {
        circle.radius = value
        radius = value
    }

    override val isVisible: Boolean get() {
        return marker.isVisible
    }

    override fun setVisible(visible: Boolean) {
        marker.isVisible = visible
        circle.isVisible = visible
    }

    override fun startAnimation() {
        // Guards against stacking animators while one is still running.
        if (animating) return
        animating = true

        // False during the 500 ms rise and true during the 1000 ms bounce. The second end clears
        // animating.
        var isFirstAnimation = false
        val valueAnimator = ValueAnimator().apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            setIntValues(0) // dummy range
            addUpdateListener { animation ->
                val fraction = animation.animatedFraction
                // Anchor y from 1 to 1.5 lifts the icon by half its height. The tip goes from 2.9
                // to 4.35.
                marker.setAnchor(0.5f, 1f + fraction / 2f)
                tipMarker?.setAnchor(0.5f, 2.9f + fraction * 2.9f / 2f)
            }
        }

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (isFirstAnimation) {
                    animating = false
                } else {
                    isFirstAnimation = true
                    // The same animator is reused. The rise listener stays attached and runs
                    // first, so the anchor values set by this listener are the ones left.
                    animation.interpolator = BounceInterpolator()
                    animation.duration = 1000
                    (animation as ValueAnimator).addUpdateListener { bounce ->
                        val f = bounce.animatedFraction
                        // Falls back from 1.5 to 1, and the tip from 4.35 to 2.9.
                        marker.setAnchor(0.5f, 1.5f - f / 2f)
                        tipMarker?.setAnchor(0.5f, 2.9f + (1 - bounce.animatedFraction) * 2.9f / 2f)
                    }
                    animation.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        valueAnimator.start()
    }

    override fun setOpacity(alpha: Float) {
        marker.alpha = alpha
        // Exact comparison: any alpha below 1 makes the stroke transparent.
        circle.strokeColor = if (alpha == 1F) ColorUtils.toColor(24311) else 0
    }

    override fun setTipVisible(visible: Boolean) {
        if (visible) tipMarker?.position = getPosition()
        tipMarker?.isVisible = visible
    }

    override fun setZIndex(value: Float) {
        // The circle keeps its own z order; only the marker and tip change.
        marker.zIndex = value
        tipMarker?.zIndex = value
    }

    val isTipVisible: Boolean
        get() {
            return tipMarker?.isVisible ?: false
        }

    override fun remove() {
        marker.remove()
        circle.remove()
        tipMarker?.remove()
    }
}
