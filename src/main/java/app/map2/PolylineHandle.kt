/*
 * Removes a wrapped osmdroid Polyline from its MapView's overlays.
 */
package app.map2

import com.norleren.gl.maps.DashedSegment
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline

class PolylineHandle(private val polyline: Polyline, private val mapView: MapView): DashedSegment {

	override fun remove() {
		// Closes any open info window before the polyline is removed.
		polyline.closeInfoWindow()
		mapView.overlays.remove(polyline)
	}
}
