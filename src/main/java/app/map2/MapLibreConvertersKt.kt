/*
 * Converts coordinates between the Google Maps and MapLibre LatLng types, copying latitude and
 * longitude unchanged.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng

fun LatLng.toMapLibre(): org.maplibre.android.geometry.LatLng {
    return org.maplibre.android.geometry.LatLng(latitude, longitude)
}

fun org.maplibre.android.geometry.LatLng.toGoogle(): LatLng {
    return LatLng(latitude, longitude)
}
