/*
 * Implements AnimatedOverlay for osmdroid with a Marker, a Polygon drawn as the circle, an
 * optional tip Marker and the MapView that holds them. The polygon's points, not a stored radius,
 * define the drawn circle. setPulseRadius and setPosition regenerate those points, and
 * computeRadius reads the radius back as the distance from the marker to the second point. Changes
 * redraw after map.invalidate(), which some setters call. startAnimation runs the same anchor lift
 * and bounce as the Google overlay, guarded by animating.
 */
package app.map2

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import com.google.android.gms.maps.model.LatLng
import koi.core.KoiExecutors
import koi.core.isMainThread
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import kotlin.math.cos
import kotlin.math.sin

class PolygonMarkerOverlay(
    private val marker: Marker,
    private val polygon: Polygon,
    private val tipMarker: Marker?,
    private val map: MapView
): AnimatedOverlay {
    /**
     * Measured from the polygon at construction, with computeRadius's fallback; after that only
     * setRadius changes it.
     */
    private var radius: Double = computeRadius(polygon)
    private var animating: Boolean = false

    private var zIndex: Float = 1F

    override fun setPulseRadius(radiusMeters: Double) {
        try {
            // pointsAsCircle centers on the marker's current position, so the marker must be moved
            // first for the ring to follow it.
            polygon.setPoints(Polygon.pointsAsCircle(marker.position, radiusMeters))
            map.invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setIcon(bitmap: Bitmap) {
        if (isMainThread()){
            try {
                marker.icon = BitmapDrawable(map.context.resources, bitmap)
                map.invalidate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            KoiExecutors.mainHandler.post {
                try {
                    marker.icon = BitmapDrawable(map.context.resources, bitmap)
                    map.invalidate()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun maxPulseRadius(): Double {
        return radius
    }

    override val id: String get() {
        return marker.snippet!!
    }

    fun getPosition(): LatLng {
        return LatLng(marker.position.latitude, marker.position.longitude)
    }

    override fun setPosition(value: LatLng) {
        // Read before the marker moves, because computeRadius measures from the marker's position
        // to the polygon's second point; after the move the distance would mix the new center with
        // the old ring.
        val currentRadius = measureRadius()
        marker.position = value.toOsmGeoPoint()
        try {
            // A failure here is only printed, and by then the marker has already moved.
            polygon.setPoints(buildCirclePoints(value, currentRadius))
        } catch (e: Exception){
            e.printStackTrace()
        }

        // isEnabled, not visibility, decides whether the tip follows; setTipVisible moves it when
        // it is enabled.
        if(isTipEnabled){
            tipMarker?.position = value.toOsmGeoPoint()
        }
    }

    override fun setRadius(value: Double) {
        // Only the value maxPulseRadius returns changes; the polygon keeps its points until
        // setPulseRadius or setPosition rebuilds them.
        radius = value
        map.invalidate()
    }

    override val isVisible: Boolean get() {
        // Visibility is read from the polygon here, while the Google overlay reads its marker.
        return polygon.isVisible
    }

    override fun setVisible(visible: Boolean) {
        // The tip marker is left as it is.
        marker.setVisible(visible)
        polygon.setVisible(visible)
    }

    override fun setZIndex(value: Float) {
        zIndex = value
    }

    override fun startAnimation() {
        if (animating) return
        animating = true
        val valueAnimator = ValueAnimator().apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            setIntValues(0) // dummy range
            addUpdateListener { animation ->
                val fraction = animation.animatedFraction
                // Same anchor path as the Google overlay: the marker goes from 1 to 1.5 and the
                // tip from 2.9 to 4.35 in the decelerating 500 ms run. Both then come back down in
                // the 1000 ms bounce, which reuses this animator and adds a second update
                // listener.
                marker.setAnchor(0.5f, 1f + fraction / 2f)
                tipMarker?.setAnchor(0.5f, 2.9f + fraction * 2.9f / 2f)
            }
        }

        // Checked in onAnimationEnd: it is false at the first end, which starts the bounce, and
        // true at the second, which clears animating.
        var isFirstAnimation = false

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (isFirstAnimation) {
                    animating = false
                } else {
                    isFirstAnimation = true
                    animation.interpolator = BounceInterpolator()
                    animation.duration = 1000
                    (animation as ValueAnimator).addUpdateListener { bounce ->
                        val f = bounce.animatedFraction
                        marker.setAnchor(0.5f, 1.5f - f / 2f)
                        tipMarker?.setAnchor(0.5f, 2.9f + (1 - bounce.animatedFraction) * 2.9f / 2f)
                    }
                    animation.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        valueAnimator.start()
    }

    override fun setOpacity(alpha: Float) {
        marker.alpha = alpha
        // The fill is set to 0 whatever alpha is; only the marker's alpha follows the argument.
        polygon.fillColor = 0
    }

    override fun setTipVisible(visible: Boolean) {
        if (visible) tipMarker?.position = getPosition().toOsmGeoPoint()
        tipMarker?.isEnabled = visible
    }

    val isTipEnabled: Boolean
        get() {
            return tipMarker?.isEnabled ?: false
        }

    fun measureRadius(): Double {
        return computeRadius(polygon)
    }

    /**
     * Measures from the marker position, so the result is the center-to-vertex distance for rings
     * built by buildCirclePoints or pointsAsCircle around that marker.
     */
    private fun computeRadius(polygon: Polygon): Double {
        // Fallback when the polygon has fewer than 2 points or reading them throws.
        var radius = 10.0
        try {
            val center = marker.position
            radius = center.distanceToAsDouble(polygon.points[1])
        } catch (e: Exception) {
        }
        return radius
    }

    private fun buildCirclePoints(
        center: LatLng,
        radiusMeters: Double,
        points: Int = 36
    ): List<GeoPoint> {
        val geoPoints = mutableListOf<GeoPoint>()
        // Meters to degrees as a share of 40075017 m per 360 degrees. For example, 1000 m gives
        // about 0.00898 degrees of latitude; the longitude offset is divided by cos(latitude).
        val angularDistance = radiusMeters / 40075017 * 360

        for (i in 0 until points) {
            // Steps by 2π/points. With 36 points the vertices are 10 degrees apart, starting due
            // east at i = 0 and reaching due north at i = 9, with no repeated closing vertex.
            val angle = 2 * Math.PI * i / points
            val lat = center.latitude + angularDistance * sin(angle)
            // Expects a center away from the poles, where cos(latitude) reaches 0 and the division
            // gives longitudes that are not finite.
            val lon = center.longitude + angularDistance * cos(angle) / cos(Math.toRadians(center.latitude))
            geoPoints.add(GeoPoint(lat, lon))
        }

        return geoPoints
    }

    override fun remove() {
        // Closes the info window before the marker is taken out of map.overlays.
        marker.closeInfoWindow()
        map.overlays.remove(marker)
        map.overlays.remove(polygon)
        tipMarker?.let{ map.overlays.remove(it) }
    }
}
