/*
 * Exposes an osmdroid Marker as a PointMarker, moving it with converted LatLng positions and
 * hiding it by disabling it.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class PointerMarkerHandle(private val marker: Marker, private val mapView: MapView): PointMarker {

	override fun setPosition(value: LatLng) {
		marker.setPosition( value.toOsmGeoPoint() )
	}

	override fun setVisible(visible: Boolean) {
		marker.setEnabled(visible)
	}
}
