/*
 * Wraps the MapView from the activity's layout behind the MapProvider interface. The init block
 * sets up the view once: the user agent, the tile source, gestures, a tap overlay, a settled
 * scroll and zoom listener, and lifecycle forwarding. Each add method builds osmdroid overlays,
 * appends them through add (which redraws), and returns a handle around them so callers can change
 * them later. Camera getters and setters go straight to the view's controller and projection,
 * converting between LatLng and GeoPoint.
 */
package com.norleren.gl.maps

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.map.MemberMarker
import app.map2.AnimatedOverlay
import app.map2.ArrowMarker
import app.map2.ArrowMarkerHandle
import app.map2.GeoTapOverlay
import app.map2.MapProvider
import app.map2.MapProvider2
import app.map2.MarkerHandle
import app.map2.PointMarker
import app.map2.PointerMarkerHandle
import app.map2.PolygonMarkerOverlay
import app.map2.PolylineHandle
import app.map2.toOsmGeoPoint
import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.MapActivity
import org.osmdroid.config.Configuration
import org.osmdroid.events.DelayedMapListener
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import uikit.rgbColor
import units.dpToPx
import utils.getKglFromActivity
import utils.toLatLng

/**
 * The osmdroid back end (OpenStreetMap tiles), used for OSM and HUAWEI. Callbacks keep the
 * meaning the other back ends give them: a map tap is onMapReady, camera idle is onMapLoaded, a
 * member or zone tap is onCameraChange(id, position), a warning tap is onMapClick(member id), a
 * point-marker tap is onMarkerDrag, and a long press (null) or a zone drag (zone key) is
 * onMapLongClick.
 */
class UnifiedOSMap(ma: MapActivity) : MapProvider() {

    /**
     * getCamera returns this value unchanged, identifying this back end as OSM.
     */
    private val provider = MapProvider2.OSM
    /**
     * Read once at construction from the user's own member record. A later change of role does not
     * change whether zone flags are draggable on this map.
     */
    private val isOrganizer: Boolean = ma.getKglFromActivity().self.role
    val mapView: MapView

    init {
        // Tile servers refuse requests without an application user agent.
        Configuration.getInstance().userAgentValue = ma.packageName
        // Looks the view up in the activity's current layout, so the layout holding R.id.osm must
        // already be set when this provider is created.
        mapView = ma.findViewById(R.id.osm)
        mapView.setTileSource(TileSourceFactory.MAPNIK)
        mapView.setMultiTouchControls(true)
        // The zoom buttons never show, so zooming is by pinch, which the multi-touch controls
        // above enable.
        mapView.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        // The first callback (a tap) reports onMapReady. The second (a long press) centres the map
        // on the pressed point before calling onMapLongClick with null, so the listener can read
        // that point through getCenter().
        mapView.overlays.add(GeoTapOverlay({ onMapReady?.invoke() }, {
            setCenter(LatLng(it.latitude, it.longitude))
            onMapLongClick?.invoke(null)
        }))
        // Scroll and zoom events come for every frame; the delayed listener reports once they stop.
        mapView.addMapListener(DelayedMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?): Boolean = idle()
            override fun onZoom(event: ZoomEvent?): Boolean = idle()
        }, 200))
        // Forwards the activity's resume and pause to the MapView, which osmdroid expects from its
        // host. All other lifecycle events are ignored.
        ma.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) mapView.onResume()
            if (event == Lifecycle.Event.ON_PAUSE) mapView.onPause()
        })
    }

    /**
     * Scroll and zoom both end here, so either kind of movement reports onMapLoaded once it has
     * been still for 200 ms. Returning true marks the event as handled.
     */
    private fun idle(): Boolean {
        onMapLoaded?.invoke()
        return true
    }

    /** A marker with no info window, so a tap does not open an empty bubble. */
    private fun marker(position: LatLng) = Marker(mapView).apply {
        this.position = position.toOsmGeoPoint()
        infoWindow = null
    }

    /**
     * Every add method goes through here. Overlays are appended in argument order, so later ones
     * draw above earlier ones, and invalidate redraws the view with them.
     */
    private fun add(vararg overlays: Overlay) {
        mapView.overlays.addAll(overlays)
        mapView.invalidate()
    }

    override fun getCenter(): LatLng = LatLng(mapView.mapCenter.latitude, mapView.mapCenter.longitude)

    override fun getZoom(): Float = mapView.zoomLevelDouble.toFloat()

    override fun getCamera(): MapProvider2 = provider

    override fun setCenter(center: LatLng) {
        mapView.controller.setCenter(center.toOsmGeoPoint())
    }

    override fun animateTo(center: LatLng, zoom: Float) {
        mapView.controller.animateTo(center.toOsmGeoPoint(), zoom.toDouble(), 300L)
    }

    override fun setZoom(zoom: Float) {
        mapView.controller.setZoom(zoom.toDouble())
    }

    // As in the other back ends, this moves to the given zoom level.
    override fun setBearing(bearing: Float) {
        mapView.controller.setZoom(bearing.toDouble())
    }

    /**
     * Zero points leave the camera unchanged, and one point only recentres without changing the
     * zoom. Two or more points zoom to fit all of them with a 48 dp border, without animation (the
     * false argument).
     */
    override fun setRoutePoints(points: List<LatLng>) {
        when (points.size) {
            0 -> {}
            1 -> setCenter(points[0])
            else -> mapView.zoomToBoundingBox(
                BoundingBox.fromGeoPoints(points.map { it.toOsmGeoPoint() }), false, 48.dpToPx()
            )
        }
    }

    // osmdroid draws no tilt; MainActivity hides the tilt button for this back end.
    override fun clearMap() {}

    /** OpenStreetMap has one style: the theme is stored, and the icon offers satellite. */
    override fun setMapTheme(ctx: Context, mode: Int): Int {
        // Only the mode is stored; the tiles stay the same whatever theme is chosen.
        UserData.theme = mode
        return R.drawable.ic_menu_satellite
    }

    /**
     * Converts a screen pixel to a map position through the current projection, so the result
     * depends on where the camera is at the time of the call.
     */
    override fun fromScreen(position: android.graphics.Point): LatLng {
        val point = mapView.projection.fromPixels(position.x, position.y)
        return LatLng(point.latitude, point.longitude)
    }

    override fun addMarkerOverlay(member: Member): AnimatedOverlay {
        // A member without a fix is placed at 0,0 and hidden. A fix lying exactly on latitude 0 is
        // hidden as well, because visible also requires a non-zero latitude.
        val position = member.location?.toLatLng() ?: LatLng(0.0, 0.0)
        val visible = member.location != null && member.location!!.latitude != 0.0
        // The member must have an id. It becomes the marker's snippet and the value passed to the
        // tap callbacks.
        val id = member.id!!
        val marker = marker(position).apply {
            snippet = id
            // Anchoring at bottom centre puts the tip of the icon on the member's position.
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            setVisible(visible)
            setOnMarkerClickListener { m, _ ->
                onCameraChange?.invoke(id, LatLng(m.position.latitude, m.position.longitude))
                true
            }
        }
        val circle = Polygon(mapView).apply {
            // The circle's radius is the member's accuracy in metres, around the same point as the
            // marker. Only its outline is drawn; the fill is transparent.
            points = Polygon.pointsAsCircle(position.toOsmGeoPoint(), member.acc.toDouble())
            outlinePaint.color = rgbColor(24311)
            outlinePaint.strokeWidth = 3.dpToPx().toFloat()
            fillPaint.color = Color.TRANSPARENT
            infoWindow = null
            // Taps go through to the map, as with the other back ends' circles.
            setOnClickListener { _, _, _ -> false }
            isVisible = visible
        }
        // The warning flag exists only when i > 0 and shows only with a significant issue.
        val tip = if (member.i > 0) marker(position).apply {
            // The "!" prefix keeps the warning flag's snippet distinct from the member marker's,
            // which is the bare id.
            snippet = "!$id"
            icon = ContextCompat.getDrawable(mapView.context, R.drawable.plus)
            setAnchor(.5f, 2.9f)
            // Enabled when any problem bit is set, taken from the member's state at the moment
            // this overlay is built.
            isEnabled = member.hasSignificatiIssue
            setOnMarkerClickListener { _, _ ->
                onMapClick?.invoke(id)
                true
            }
        } else null
        // Adds the circle, then the marker, then the optional tip, so the marker draws over its
        // accuracy circle and the tip over the marker. listOfNotNull leaves the tip out for the
        // user (i == 0).
        add(circle, marker, *listOfNotNull(tip).toTypedArray())
        val overlay = PolygonMarkerOverlay(marker, circle, tip, mapView)
        // The icon arrives asynchronously, and until then the marker keeps its default icon. A
        // null bitmap leaves the default icon in place.
        MemberMarker(id).loadMarker { bitmap -> bitmap?.let { overlay.setIcon(it) } }
        return overlay
    }

    override fun addLayer(key: String, zone: Geozone, highlighted: Boolean): MapMarker {
        val circle = Polygon(mapView).apply {
            // The zone is drawn as a filled circle of the zone's radius in metres around its
            // centre.
            points = Polygon.pointsAsCircle(zone.center.toOsmGeoPoint(), zone.radius)
            fillPaint.color = 0x45005EF7
            outlinePaint.strokeWidth = 0f
            infoWindow = null
            setOnClickListener { _, _, _ -> false }
        }
        val bitmap = MapMarker.createLabelBitmap(zone.name, highlighted)
        val flag = marker(zone.center).apply {
            snippet = key
            icon = BitmapDrawable(mapView.resources, bitmap)
            // The anchor is given as a fraction of the bitmap's size, so the pixel 56 px from the
            // left and 8 px above the bottom rests on the zone centre. For a 200x100 bitmap that
            // is (0.28, 0.92).
            setAnchor(56f / bitmap.width, 1f - 8f / bitmap.height)
            rotation = -23.74f
            // Only non-organizers get a draggable flag. For organizers the drag listener below
            // never fires, and the returned MarkerFlag gets the same flag value.
            isDraggable = !isOrganizer
            setOnMarkerClickListener { m, _ ->
                onCameraChange?.invoke(key, LatLng(m.position.latitude, m.position.longitude))
                true
            }
            // A drag only opens the zone: it is reported as a long click, and the flag goes back.
            setOnMarkerDragListener(object : Marker.OnMarkerDragListener {
                override fun onMarkerDragStart(marker: Marker) {
                    onMapLongClick?.invoke(key)
                }
                override fun onMarkerDrag(marker: Marker) {}
                override fun onMarkerDragEnd(marker: Marker) {
                    marker.position = zone.center.toOsmGeoPoint()
                }
            })
        }
        add(circle, flag)
        return MarkerFlag(flag, circle, mapView, !isOrganizer, zone.name)
    }

    override fun addArrowMarker(position: LatLng, heading: Float): ArrowMarker {
        val marker = marker(position).apply {
            icon = ContextCompat.getDrawable(mapView.context, R.drawable.arrow2)
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            // A flat marker turns with the map, so heading gives the arrow's direction on the map
            // rather than on the screen.
            isFlat = true
            rotation = heading
            // Returning true consumes the tap, so tapping the arrow neither reports anything nor
            // reaches the map.
            setOnMarkerClickListener { _, _ -> true }
        }
        add(marker)
        return ArrowMarkerHandle(marker, mapView)
    }

    override fun addLine(start: MapTarget, end: MapTarget): DashedSegment {
        val line = Polyline(mapView).apply {
            setPoints(listOf(start.position.toOsmGeoPoint(), end.position.toOsmGeoPoint()))
            outlinePaint.color = rgbColor(51104)
            outlinePaint.strokeWidth = 3.dpToPx().toFloat()
            // Whether the segment is dashed is decided once, when it is created. The pattern is 30
            // px drawn, then 30 px gap.
            if (DashedSegment.shouldDash(start, end)) {
                outlinePaint.pathEffect = DashPathEffect(floatArrayOf(30f, 30f), 0f)
            }
            infoWindow = null
        }
        add(line)
        return PolylineHandle(line, mapView)
    }

    override fun addPointer(position: LatLng): PointMarker {
        val marker = marker(position).apply {
            icon = ContextCompat.getDrawable(mapView.context, R.drawable.pointer2)
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        }
        add(marker)
        return PointerMarkerHandle(marker, mapView)
    }

    override fun addPointMarker(position: LatLng, tag: Long, seq: Int): MapTarget {
        val marker = marker(position).apply {
            // seq only chooses the dot's picture; tag travels separately as the marker's
            // relatedObject.
            icon = BitmapDrawable(mapView.resources, MapTarget.createDotBitmap(seq))
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            isFlat = true
            // MarkerHandle reads the timestamp back from here.
            relatedObject = tag
            // A tap is reported through onMarkerDrag with a new MarkerHandle around the tapped
            // marker, not with the handle this method returns.
            setOnMarkerClickListener { m, _ ->
                onMarkerDrag?.invoke(MarkerHandle(m, mapView))
                true
            }
        }
        add(marker)
        return MarkerHandle(marker, mapView)
    }
}
