/*
 * Wraps a Google Maps Marker as a MapTarget; position is captured at construction, and timestamp
 * requires the marker's tag to be a Long.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.norleren.gl.maps.MapTarget

class GooglePointMarker(private val marker: Marker) : MapTarget {
    override val position: LatLng = marker.position
    override val timestamp: Long =  marker.tag as Long
    override fun remove() {
        marker.remove()
    }
}
