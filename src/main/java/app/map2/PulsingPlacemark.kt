package app.map2

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.image.ImageProvider
import com.google.android.gms.maps.model.LatLng

class PulsingPlacemark(
    private val marker: PlacemarkMapObject,
    private val circle: CircleMapObject,
    private val label: PlacemarkMapObject?
) : AnimatedOverlay {
    /**
     * Setting scale also resizes the circle through setRadius.
     */
    var scale: Double = circle.geometry.radius
        set(value) {
            field = value
            setRadius(value)
        }
    private var animating = false

    /** scale holds the accuracy radius; the pulse draws the circle without changing it. */
    override fun setAccuracy(accuracy: Float) { scale = accuracy.toDouble() }
    override fun setPulseRadius(radius: Double) = setRadius(radius)
    override fun maxPulseRadius() = scale

    override fun setRadius(radius: Double) {
        try {
            // A zero radius becomes 1, so 0.0 gives 1.0f and 12.5 gives 12.5f.
            val newValue = if (radius == 0.0) 1.0f else radius.toFloat()
            circle.geometry = Circle(circle.geometry.center, newValue)
        } catch (e: Exception) {
            // Игнорируем ошибки
        }
    }

    override fun setIcon(bitmap: Bitmap) {
        marker.setIcon(ImageProvider.fromBitmap(bitmap))
        val style = IconStyle().apply {
            // Bottom-centre anchor, so the icon's lower edge sits on the point.
            anchor = PointF(0.5f, 1.0f)
        }
        marker.setIconStyle(style)
    }

    /**
     * userData must hold a String, or this cast throws.
     */
    override val id: String
        get() = marker.userData as String

    override val isVisible: Boolean
        get() = marker.isVisible

    override fun startAnimation() {
        // Only one bounce at a time. The flag clears only when the second phase ends.
        if (animating) return
        animating = true

        val scaleAnimator = ValueAnimator().apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            // The values are a placeholder. Only animatedFraction is read.
            setIntValues(0)
            addUpdateListener { animation ->
                val value = animation.animatedFraction / 2 + 1
                marker.setIconStyle(IconStyle().apply {
                    anchor = PointF(0.5f, value)
                })

                label?.setIconStyle(IconStyle().apply {
                    anchor = PointF(0.5f, animation.animatedFraction * 2.9f / 2 + 2.9f)
                })
            }

            addListener(object : Animator.AnimatorListener {
                private var bounced = false

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The second end, after the bounce phase, lets startBounce run again.
                    if (bounced) {
                        animating = false
                        return
                    }

                    bounced = true
                    // The same animator is restarted with a bounce; its next end resets the animating flag
                    animation.interpolator = BounceInterpolator()
                    animation.duration = 1000
                    (animation as ValueAnimator).addUpdateListener { animation ->
                        val value = 1.5f - animation.animatedFraction / 2
                        marker.setIconStyle(IconStyle().apply {
                            anchor = PointF(0.5f, value)
                        })

                        label?.setIconStyle(IconStyle().apply {
                            anchor = PointF(0.5f, (1 - animation.animatedFraction) * 2.9f / 2 + 2.9f)
                        })
                    }
                    animation.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            start()
        }
    }

    override fun setTipVisible(visible: Boolean) {
        if (visible) {
            // setPosition only moves the label while it is visible, so showing it first snaps it
            // to the marker.
            label?.geometry = marker.geometry
        }
        label?.isVisible = visible
    }

    fun isLabelVisible(): Boolean = label?.isVisible ?: false

    override fun remove() {
        marker.removeObject()
        circle.removeObject()
        label?.removeObject()
    }

    override fun setOpacity(opacity: Float) {
        marker.setOpacity(opacity)
    }

    override fun setPosition(value: LatLng) {
        val point = value.toPoint()
        // The circle keeps its radius and only its centre follows.
        marker.geometry = point
        circle.geometry = Circle(point, circle.geometry.radius)
        if (isLabelVisible()) {
            label?.geometry = point
        }
    }

    override fun setVisible(visible: Boolean) {
        // The label is left alone. Its visibility is controlled only by setLabelVisible.
        marker.isVisible = visible
        circle.isVisible = visible
    }

    override fun setZIndex(zIndex: Float) {
        marker.zIndex = zIndex
        label?.zIndex = zIndex
    }
}
