/*
 * Defines the contract each map backend implements: camera control, screen-to-map conversion, and
 * factories that return wrapper objects for markers, overlays, lines and zones. Event callbacks
 * are nullable fields that a backend invokes when they are set. onMapReady and onMapLoaded are
 * open, so backends can override their accessors.
 */
package app.map2

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.maps.DashedSegment
import com.norleren.gl.maps.MapMarker
import com.norleren.gl.maps.MapTarget

abstract class MapProvider {

    open var onMapReady: (() -> Unit)? = null
    open var onMapLoaded: (() -> Unit)? = null
    var onMarkerDrag: ((MapTarget) -> Unit)? = null
    var onCameraChange: ((String, LatLng) -> Unit)? = null
    var onMapClick: ((String) -> Unit)? = null
    var onMapLongClick: ((String?) -> Unit)? = null

    abstract fun setBearing(bearing: Float)

    abstract fun getCenter(): LatLng

    abstract fun setCenter(center: LatLng)

    abstract fun animateTo(center: LatLng, zoom: Float)

    abstract fun setZoom(zoom: Float)

    abstract fun getZoom(): Float

    abstract fun getCamera(): MapProvider2

    abstract fun setRoutePoints(points: List<LatLng>)

    abstract fun addMarkerOverlay(member: Member): AnimatedOverlay

    abstract fun addLayer(key: String, zone: Geozone, highlighted: Boolean): MapMarker

    abstract fun clearMap()

    open fun moveToCenter(center: LatLng) {
        // This is the default zoom for centering; subclasses can override moveToCenter to use
        // another zoom.
        animateTo(center, 15.439258f)
    }

    abstract fun fromScreen(position: Point): LatLng

    abstract fun addArrowMarker(position: LatLng, heading: Float): ArrowMarker

    abstract fun addLine(start: MapTarget, end: MapTarget): DashedSegment

    abstract fun addPointer(position: LatLng): PointMarker

    /**
     * GooglePointMarker and YandexPointMarker read timestamp by casting the marker's tag or the
     * placemark's userData to Long.
     */
    abstract fun addPointMarker(position: LatLng, tag: Long, seq: Int): MapTarget

    /** Applies the theme and returns the drawable of its pointer. */
    abstract fun setMapTheme(context: Context, theme: Int): Int
}
