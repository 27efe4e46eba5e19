/*
 * Converts a Google Maps LatLng into an osmdroid GeoPoint.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import org.osmdroid.util.GeoPoint

fun LatLng.toOsmGeoPoint(): GeoPoint {
    return GeoPoint(latitude, longitude)
}
