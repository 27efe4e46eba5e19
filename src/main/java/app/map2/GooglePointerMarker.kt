/*
 * Forwards PointMarker position and visibility changes to a Google Maps Marker.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class GooglePointerMarker(private val marker: Marker): PointMarker {
    override fun setPosition(value: LatLng) {
        marker.position = value
    }

    override fun setVisible(visible: Boolean) {
        marker.isVisible = visible
    }
}
