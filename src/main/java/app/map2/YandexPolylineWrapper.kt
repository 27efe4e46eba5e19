/*
 * Lets a Yandex polyline map object be removed through the DashedSegment interface.
 */
package app.map2

import com.norleren.gl.maps.DashedSegment
import com.yandex.mapkit.map.PolylineMapObject

class YandexPolylineWrapper(
    private val polyline: PolylineMapObject
) : DashedSegment {
    override fun remove() {
        polyline.remove()
    }
}
