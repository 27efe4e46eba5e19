/*
 * Forwards ArrowMarker calls to a Google Maps Marker, applying heading through the marker's own
 * rotation property.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class GoogleArrowMarker(private val marker: Marker) : ArrowMarker {
    override fun setPosition(value: LatLng) {
        marker.position = value
    }

    override fun setVisible(visible: Boolean) {
        marker.isVisible = visible
    }

    override fun setRotation(rotation: Float) {
        marker.rotation = rotation
    }

    override fun remove() {
        marker.remove()
    }
}
