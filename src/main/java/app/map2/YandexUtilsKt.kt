/*
 * Converts between Google LatLng and Yandex Point, and removes a map object through its parent
 * collection.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.MapObject

fun LatLng.toYandexPoint(): Point {
    return Point(latitude, longitude)
}

fun Point.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

fun MapObject.remove(){
    try {
        // Any Exception is discarded, so remove() never throws one.
        parent.remove(this)
    } catch (e: Exception){}
}
