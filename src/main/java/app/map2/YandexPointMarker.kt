/*
 * Wraps a Yandex placemark as a MapTarget that reads position and timestamp from the placemark on
 * each access; timestamp requires userData to be a Long.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.maps.MapTarget
import com.yandex.mapkit.map.PlacemarkMapObject

class YandexPointMarker(private val placemark: PlacemarkMapObject) : MapTarget {
    override val position: LatLng
        get() = placemark.geometry.toLatLng()
    override val timestamp: Long
        get() =  placemark.userData as Long
    override fun remove() {
        placemark.remove()
    }
}
