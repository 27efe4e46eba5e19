/*
 * Lets a Google Maps Polyline be removed through the DashedSegment interface.
 */
package app.map2

import com.google.android.gms.maps.model.Polyline
import com.norleren.gl.maps.DashedSegment

class GooglePolylineWrapper(private val polyline: Polyline) : DashedSegment {
    override fun remove() {
        polyline.remove()
    }
}
