/*
 * Turns single taps and long presses on an osmdroid map into GeoPoints through the map's
 * projection and passes them to the matching handler. Returning true consumes the event, while a
 * null event or map returns false and leaves the event to other overlays.
 */
package app.map2

import android.view.MotionEvent
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

class GeoTapOverlay(private val tapHandler: (GeoPoint)->Unit, private val longPressHandler: (GeoPoint)->Unit) : Overlay() {
	override fun onLongPress(e: MotionEvent?, mapView: MapView?) : Boolean  {
		if(mapView == null || e == null) return false
		// Touch coordinates are truncated to whole pixels before projection, and the result is
		// cast to GeoPoint.
		val pos = mapView.projection.fromPixels(e.x.toInt(), e.y.toInt()) as GeoPoint
		longPressHandler(pos)
		return true
	}
	override fun onSingleTapUp(e: MotionEvent?, mapView: MapView?): Boolean {
		if(mapView == null || e == null) return false
		val pos = mapView.projection.fromPixels(e.x.toInt(), e.y.toInt()) as GeoPoint
		tapHandler(pos)
		return true
	}
}
