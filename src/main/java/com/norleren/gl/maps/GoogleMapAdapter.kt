/*
 * Implements the MapProvider contract on top of a GoogleMap: camera calls move the view instantly
 * with moveCamera, add methods draw markers, circles and polylines and return wrappers, and the
 * callback properties install Google Maps listeners. Gestures are routed by marker snippet: a '!'
 * prefix goes to onMapClick, "hp" to onMarkerDrag, a '-' prefix makes a drag snap back and report
 * through onMapLongClick, and any other snippet goes to onCameraChange with the marker position.
 * The add methods set the snippets that this routing reads, so both sides must change together.
 * setMapTheme also records the chosen mode in UserData.theme.
 */
package com.norleren.gl.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.util.Log
import androidx.core.content.ContextCompat
import colors.getColor
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.backend.user.UserData
import dimens.dpToPx
import app.map2.AnimatedOverlay
import app.map2.ArrowMarker
import app.map2.CircleMarkerOverlay
import app.map2.GoogleArrowMarker
import app.map2.GooglePointMarker
import app.map2.GooglePointerMarker
import app.map2.GooglePolylineWrapper
import app.map2.MapProvider
import app.map2.MapProvider2
import app.map2.PointMarker
import app.map.MemberMarker
import utils.drawableToBitmap
import utils.toLatLng

class GoogleMapAdapter(private val map: GoogleMap): MapProvider() {

    private var cameraIdleCallback: (() -> Unit)? = null
    private var mapClickCallback: (() -> Unit)? = null

    /**
     * Constant returned by getCamera.
     */
    private val provider = MapProvider2.GOOGLE

    /**
     * Built once on first use and shared by every warning triangle; if the context is missing or
     * the drawable fails to load, the exception is caught and a blank 1x1 bitmap is used instead.
     */
    private val defaultIcon by lazy {
        val bitmap = try {
            val size = 48.dpToPx()
            drawableToBitmap(
                ContextCompat.getDrawable(KGL.accessor.instanceRef?.get()!!, R.drawable.plus)!!,
                size,
                size
            )
        } catch (e: Exception) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)!!
        }
        BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    companion object {}

    init {
        // Bottom padding of 64dp keeps the map's own controls and the camera's centre target clear
        // of the bottom strip of the view.
        map.setPadding(0, 0, 0, 64.dpToPx())
        map.setOnMapLongClickListener {
            setCenter(it)
            // Passes null so listeners can tell a long press on the map from a drag start, which
            // passes the marker snippet.
            onMapLongClick?.invoke(null)
        }
        // Markers whose snippet starts with '-' snap back to where the drag began
        map.setOnMarkerDragListener(object: GoogleMap.OnMarkerDragListener{
            // Set at drag start; drag end reads it only for the same '-' snippets, so the start
            // always runs first.
            lateinit var initialPosition: LatLng
            override fun onMarkerDrag(marker: Marker) {}
            override fun onMarkerDragEnd(marker: Marker) {
                if (marker.snippet?.get(0)=='-') {
                    // Restoring the start position means such markers never really move; the drag
                    // only serves as a press-and-hold trigger.
                    marker.position = initialPosition
                }
            }
            override fun onMarkerDragStart(marker: Marker) {
                if (marker.snippet?.get(0)=='-') {
                    initialPosition = marker.position
                    onMapLongClick?.invoke(marker.snippet)
                }
            }
        })
        map.uiSettings.isZoomControlsEnabled = false
        // Returning true in every branch consumes the click, so Google Maps neither opens an info
        // window nor recentres on the marker; draggable and snippet-less markers are ignored.
        map.setOnMarkerClickListener {
            if (it.isDraggable) return@setOnMarkerClickListener true
            val snippet = it.snippet ?: return@setOnMarkerClickListener true
            if (snippet[0] == '!') {
                // '!' snippets come from the warning triangles in addMarkerOverlay; stripping the
                // prefix hands over the member id.
                onMapClick?.invoke(snippet.substring(1))
            } else if (snippet == "hp") {
                // "hp" is set only by addPointMarker, so the marker is rewrapped as a point
                // marker.
                onMarkerDrag?.invoke(GooglePointMarker(it))
            } else {
                // Member markers (snippet = member id) and zone flags (snippet = key) end up here.
                onCameraChange?.invoke(snippet, it.position)
            }
            true
        }
    }

    /**
     * Returns the pointer drawable matching the theme: 0 gives the light style, 1 the dark style,
     * any other value switches to satellite without loading a style.
     */
    override fun setMapTheme(ctx: Context, mode: Int): Int {
        UserData.theme = mode
        when (mode) {
            0 -> {
                map.mapType = GoogleMap.MAP_TYPE_NORMAL
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(ctx, R.raw.map_style))
                return R.drawable.pointer3
            }
            1 -> {
                map.mapType = GoogleMap.MAP_TYPE_NORMAL
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(ctx, R.raw.map_style_dark))
                return R.drawable.pointer
            }
            else -> {
                map.mapType = GoogleMap.MAP_TYPE_SATELLITE
                return R.drawable.pointer4
            }
        }
    }

    override fun setBearing(
        axis: Float
    ) {
        // Applies the argument as a zoom level, with no animation.
        map.moveCamera(CameraUpdateFactory.zoomTo(axis))
    }

    override fun setRoutePoints(
        collection: List<LatLng>
    ) {
        // An empty list does nothing; one point only recentres, keeping the zoom; two or more fit
        // the camera to their bounds with 48dp padding.
        when (collection.size) {
            0 -> {}
            1 -> {
                setCenter(collection[0])
            }
            else -> {
                val builder = LatLngBounds.Builder()
                for (point in collection)
                    builder.include(point)
                val bounds = builder.build()
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 48.dpToPx()))
            }
        }
    }

    // Toggles tilt: flat when already tilted, otherwise a zoom-dependent tilt
    override fun clearMap() {
        val cameraPositionStart = map.cameraPosition
        val zoom = cameraPositionStart.zoom
        val currentTilt = cameraPositionStart.tilt
        val targetTilt: Float
        // Any tilt above 29 counts as tilted and resets to 0; otherwise the target rises with
        // zoom, for example zoom 12 gives 30 + 15 * 2 / 4 = 37.5 and zoom 15 gives 45 + 22.5 * 1 /
        // 1.5 = 60.
        if (currentTilt > 29f) {
            targetTilt = 0f
        } else {
            targetTilt = when {
                // The ranges share their end points, but the formulas agree there (30 at zoom 10,
                // 45 at zoom 14), so the curve has no jumps.
                zoom in 0f..10f -> 30f
                zoom in 10f..14f -> 30f + 15f * (zoom - 10) / 4
                zoom in 14f..15.5f -> 45f + 22.5f * (zoom - 14) / 1.5f
                else -> 67.5f
            }
        }
        val newCameraPosition = CameraPosition.Builder(cameraPositionStart)
            .tilt(targetTilt)
            .build()
        map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition))
    }

    override fun addArrowMarker(
        place: LatLng,
        bearing: Float
    ): ArrowMarker {
        // Flat with a centred anchor, so the arrow rotates with the map around its point; zIndex
        // -999 draws it beneath the other markers.
        val marker = map.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow2))
                .position(place)
                .rotation(bearing)
                .anchor(.5f, .5f)
                .flat(true)
                .zIndex(-999f)
        )!!
        return GoogleArrowMarker(marker)
    }

    override fun addLine(
        start: MapTarget,
        end: MapTarget
    ): DashedSegment {
        // Drawn as 30px dashes with 30px gaps when shouldDash holds, otherwise as a solid line
        // (null pattern).
        val polyline = map.addPolyline(
            PolylineOptions()
                .add(start.position, end.position)
                .color(51104.getColor())
                .width(3.dpToPx().toFloat())
                .pattern(
                    if (
                        DashedSegment.DEFAULT.shouldDash(
                            start,
                            end
                        )
                    ) listOf(Dash(30f), Gap(30f))
                    else null
                )
        )
        return GooglePolylineWrapper(polyline)
    }

    override fun addPointMarker(
        point: LatLng,
        timestamp: Long,
        size: Int
    ): MapTarget {
        // The "hp" snippet routes clicks to onMarkerDrag, and the timestamp is kept on the marker
        // tag.
        val marker = map.addMarker(
            MarkerOptions()
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        MapTarget.FACTORY.createDotBitmap(
                            size
                        )
                    )
                )
                .position(point)
                .flat(true)
                .snippet("hp")
                .anchor(.5f, .5f)
        )!!
        marker.tag = timestamp
        return GooglePointMarker(marker)
    }

    override fun addPointer(point: LatLng): PointMarker {
        return GooglePointerMarker(
            map.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer2))
                    .position(point)
            )!!
        )
    }

    override fun addMarkerOverlay(member: Member): AnimatedOverlay {
        // A null location falls back to (0, 0), and the marker and circle stay hidden; a latitude
        // of exactly 0 is also treated as no location.
        val position = member.location?.toLatLng() ?: LatLng(0.0, 0.0)
        val markerOptions = MarkerOptions()
            .position(
                position
            )
            .alpha(if (member.i <= 0 && !KGL.isIdle()) .5f else 1.0f)
            .visible(member.location != null && member.location!!.latitude != 0.0)
            .snippet(member.id)
            .draggable(false)
        val marker = map.addMarker(markerOptions)!!

        // Accuracy ring whose radius is member.acc in metres, with a transparent fill.
        val circle = map.addCircle(CircleOptions()
            .center(position)
            .strokeWidth(3.dpToPx().toFloat())
            .strokeColor(24311.getColor())
            .radius(member.acc.toDouble())
            .fillColor(Color.TRANSPARENT)
            .visible(member.location != null && member.location!!.latitude != 0.0)
        )
        // Only created when member.i > 0; its visibility follows hasSignificatiIssue, and the
        // anchor y of 2.9 lifts the icon about two icon heights above the position.
        val triangle = if (member.i > 0) {
            map.addMarker(MarkerOptions()
                .snippet("!${member.id}")
                .visible(member.hasSignificatiIssue)
                .icon(defaultIcon)
                .position(position)
                .anchor(.5f, 2.9f)
                .draggable(false)
            )
        } else null
        val wrapper = CircleMarkerOverlay(marker, circle, triangle)
        // The icon loads asynchronously, so the wrapper is returned with the default icon; a null
        // bitmap keeps it.
        MemberMarker(member.id!!).loadMarker { bitmap ->
            bitmap?.let { wrapper.setIcon(it) }
        }
        return wrapper
    }

    override fun addLayer(
        key: String,
        zone: Geozone,
        show: Boolean
    ): MapMarker {
        // Throws if no KGL instance is held, since draggability depends on kgl.self.role.
        val kgl = KGL.accessor.instanceRef?.get()!!
        // Translucent fill (alpha 0x45 in ARGB) with no outline.
        val circle = map.addCircle(CircleOptions()
            .center(zone.center)
            .radius(zone.radius)
            .fillColor(0x45005EF7)
            .strokeWidth(0f))
        val bitmap = MapMarker.createLabelBitmap(zone.name, show)
        Log.d("flagProblem", "${40f / bitmap.width}, ${bitmap.height}, ${zone.name}")
        val marker = map.addMarker(MarkerOptions()
            .position(zone.center)
            .snippet(key)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            .anchor(56f / bitmap.width, 1f - 8f / bitmap.height)
            .draggable(!kgl.self.role)
            .rotation(-23.74f)
        )!!
        // Wraps the flag marker together with its circle.
        return FlagOverlay(marker, circle, show, zone.name)
    }

    override fun getCenter(): LatLng = map.cameraPosition.target

    override fun getCamera(): MapProvider2 = provider

    override fun getZoom(): Float = map.cameraPosition.zoom

    override fun fromScreen(
        point: Point
    ): LatLng {
        // Converts a screen pixel to LatLng using the current camera projection.
        return map.projection.fromScreenLocation(point)
    }

    override fun setCenter(value: LatLng) {
        map.moveCamera(
            CameraUpdateFactory.newLatLng(
                value
            )
        )
    }

    override fun animateTo(
        center: LatLng,
        zoom: Float
    ) {
        // Moves instantly to the centre and zoom; no animation is used.
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                center,
                zoom
            )
        )
    }

    override fun setZoom(value: Float) {
        map.moveCamera(CameraUpdateFactory.zoomTo(value))
    }

    override var onMapLoaded: (() -> Unit)? = null
        set(callback) {
        // Camera idle fires after every camera move, not just once; assigning null removes the
        // listener.
        field = callback
        cameraIdleCallback = callback
        map.setOnCameraIdleListener(
            if (callback != null) GoogleMap.OnCameraIdleListener { callback() } else null
        )
    }

    override var onMapReady: (() -> Unit)? = null
        set(callback) {
        field = callback
        // Each map tap invokes the callback; null clears the listener.
        map.setOnMapClickListener(
            if (callback == null) null else GoogleMap.OnMapClickListener { callback() }
        )
        mapClickCallback = callback
    }
}
