/*
 * Adapts an osmdroid Marker to MapTarget, reading its position back as a LatLng.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.maps.MapTarget
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class MarkerHandle(private val marker: Marker, private val mapView: MapView): MapTarget {
	override val position: LatLng
		get() = LatLng(marker.position.latitude, marker.position.longitude)

	override fun remove() {
		marker.remove(mapView)
	}

	/**
	 * The marker's relatedObject must hold a Long; anything else makes this cast throw.
	 */
	override val timestamp: Long
		get() = marker.relatedObject as Long
}
