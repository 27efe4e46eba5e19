package app.map2

import com.google.android.gms.maps.model.LatLng
import com.yandex.mapkit.map.PlacemarkMapObject

/**
 * Adapts a Yandex placemark to PointMarker. Positions arrive as Google LatLng and go through
 * toPoint.
 */
class PlacemarkMarker(private val pointer: PlacemarkMapObject) : PointMarker {
    override fun setVisible(visible: Boolean) {
        pointer.isVisible = visible
    }

    override fun setPosition(value: LatLng) {
        pointer.geometry = value.toPoint()
    }
}
