/*
 * Adapts an osmdroid Marker on a given MapView to the ArrowMarker interface, converting LatLng
 * positions with toOsmGeoPoint.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class ArrowMarkerHandle(private val marker: Marker, private val mapView: MapView): ArrowMarker {
	override fun setPosition(value: LatLng) {
		marker.setPosition( value.toOsmGeoPoint() )
	}

	override fun setRotation(rotation: Float) {
		marker.setRotation(rotation)
	}

	override fun remove() {
		marker.remove(mapView)
	}

	override fun setVisible(visible: Boolean) {
		// Hiding disables the marker and keeps it on the map, so a later setVisible(true) can show
		// it again.
		marker.setEnabled(visible)
	}
}
