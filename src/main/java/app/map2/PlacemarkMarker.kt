package app.map2

import com.google.android.gms.maps.model.LatLng
import com.yandex.mapkit.map.PlacemarkMapObject

/**
 * Adapts a Yandex placemark to PointMarker. Positions arrive as Google LatLng and go through
 * toYandexPoint.
 */
class PlacemarkMarker(private val pointer: PlacemarkMapObject) : PointMarker {
    override fun setVisible(visible: Boolean) {
        pointer.isVisible = visible
    }

    override fun setPosition(value: LatLng) {
        pointer.geometry = value.toYandexPoint()
    }
}
