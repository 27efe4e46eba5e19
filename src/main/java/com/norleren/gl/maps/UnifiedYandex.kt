/*
 * Implements the app's map provider on Yandex MapKit for a MapActivity: construction initializes
 * MapKit, binds the activity's map view, registers itself as camera and input listener and ties
 * MapKit start and stop to the activity lifecycle. Camera methods read or move the MapKit camera
 * with a 0.3 s linear animation and keep whatever position fields they don't set. The add methods
 * create placemarks, circles and polylines on map.mapObjects and return wrappers. String or
 * numeric userData on those objects lets the shared tap and drag listeners route events back to
 * the MapProvider callbacks. Theme switching toggles night mode or a custom satellite tile layer.
 */
package com.norleren.gl.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import utils.drawableToBitmap
import utils.getAppInstance
import utils.getKglFromActivity
import utils.getRemoteConfig
import utils.rotateBitmap
import app.map.MemberMarker
import app.map2.AnimatedOverlay
import app.map2.ArrowMarker
import app.map2.MapProvider
import app.map2.MapProvider2
import app.map2.PointMarker
import app.map2.PlacemarkMarker
import app.map2.PulsingPlacemark
import app.map2.TileUrlProvider
import app.map2.YandexArrowMarker
import app.map2.YandexPointMarker
import app.map2.YandexPolylineWrapper
import app.map2.toLatLng
import app.map2.toYandexPoint
import units.dpToPx
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.MapActivity
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.geometry.geo.Projections
import com.yandex.mapkit.images.DefaultImageUrlProvider
import com.yandex.mapkit.layers.Layer
import com.yandex.mapkit.layers.LayerOptions
import com.yandex.mapkit.layers.OverzoomMode
import com.yandex.mapkit.logo.Alignment
import com.yandex.mapkit.logo.HorizontalAlignment
import com.yandex.mapkit.logo.VerticalAlignment
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectDragListener
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.MapType
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider
import java.lang.ref.WeakReference
import uikit.dip
import uikit.rgbColor

class UnifiedYandex(ma: MapActivity) : MapProvider(), CameraListener, InputListener {

    companion object

    /**
     * Non-null only while satellite tiles are shown; removeSatelliteLayer and addSatelliteLayer
     * check it so neither removes nor adds twice.
     */
    private var satelliteLayer: Layer? = null
    private val provider = MapProvider2.YANDEX
    /**
     * Read once at construction; a role of true makes zone placemarks in addLayer non-draggable.
     */
    private var isOrganizer: Boolean = ma.getKglFromActivity().self.role
    /**
     * Built on the first getDefaultIcon call; if the app instance or drawable is missing, or
     * anything else throws, a 1×1 blank bitmap is used so flag placemarks still get an icon.
     */
    private val defaultIcon: Lazy<ImageProvider> = lazy {
        val bitmap = try {
            val size = 48.dpToPx()
            val drawable = ContextCompat.getDrawable(getAppInstance()!!, R.drawable.flag)!!
            drawableToBitmap(drawable, size, size)
        }catch (e: Exception){
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        ImageProvider.fromBitmap(bitmap)
    }
    val mapView: MapView
    private val map: Map

    /**
     * Attached only to zone placemarks for non-organizers; starting a drag reports the zone key
     * (the placemark's userData) through onMapLongClick, while drag movement and drag end are
     * ignored.
     */
    private val dragListener = object : MapObjectDragListener{
        override fun onMapObjectDrag(obj: MapObject, point: Point) {}
        override fun onMapObjectDragEnd(obj: MapObject) {}
        override fun onMapObjectDragStart(obj: MapObject) {
            onMapLongClick?.invoke(obj.userData as? String)
        }
    }

    /**
     * Horizontal pixel position within a zone label bitmap that addLayer pins to the zone center.
     */
    private val pinAnchorOffset = ma.dip(52)

    /**
     * Handles taps on member placemarks, whose userData is the member id string; returning true
     * stops the tap here, false lets it pass on.
     */
    private val userTapListener = MapObjectTapListener { mapObject: MapObject, point: Point ->
        (mapObject.userData as? String)?.let {
            onCameraChange?.invoke(it, point.toLatLng())
            return@MapObjectTapListener true
        }
        return@MapObjectTapListener false
    }

    /**
     * Flag placemarks carry "!" plus the member id, so substring(1) recovers the id, e.g. "!42"
     * gives "42".
     */
    private val negatedTapListener = MapObjectTapListener { mapObject: MapObject, _ ->
        (mapObject.userData as? String)?.let {
            onMapClick?.invoke(it.substring(1))
            return@MapObjectTapListener true
        }
        return@MapObjectTapListener false
    }

    /**
     * Used for addPointMarker placemarks, whose Long userData wouldn't match the string casts
     * above; any placemark tapped is wrapped and passed to onMarkerDrag.
     */
    private val placemarkTapListener = MapObjectTapListener { mapObject: MapObject, _ ->
        if (mapObject is PlacemarkMapObject) {
            onMarkerDrag?.let {it(YandexPointMarker(mapObject))}
            return@MapObjectTapListener true
        }
        return@MapObjectTapListener false
    }

    /**
     * Does nothing unless a satellite layer exists; otherwise removes it and restores the vector
     * base map.
     */
    private fun removeSatelliteLayer() {
        satelliteLayer?.let {
            it.remove()
            satelliteLayer = null
            map.mapType = MapType.VECTOR_MAP
        }
    }

    private val tileProvider = TileUrlProvider()
    private fun addSatelliteLayer() {
        // The base map type is cleared even when the layer already exists, so a repeated call
        // still leaves only the satellite tiles drawn.
        map.mapType = MapType.NONE
        if (satelliteLayer != null) return
        val options = LayerOptions(true, false, true, true, 0L, OverzoomMode.WITH_PREFETCH, false)

        satelliteLayer = map.addLayer(
            "satellite", // Уникальный ID
            "image/jpeg", // MIME-тип тайлов
            options,
            tileProvider,
            DefaultImageUrlProvider(),
            Projections.getWgs84Mercator() // Проекция WGS84
        )
        satelliteLayer?.invalidate("3.891.0")
        map.isNightModeEnabled = true
    }

    init {
        // MapKit is initialized before the map view is looked up and its map used.
        MapKitFactory.initialize(ma)
        mapView = ma.findViewById(R.id.mapview)
        map = mapView.getMap()
        map.addCameraListener(this)
        map.addInputListener(this)
        map.isFastTapEnabled = true
        map.isRotateGesturesEnabled = true
        map.isScrollGesturesEnabled = true
        map.isTiltGesturesEnabled = true
        map.isZoomGesturesEnabled = true
        map.logo.setAlignment(Alignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM))
        // MapKit expects onStart and onStop on both the factory instance and the MapView; this
        // observer forwards the activity's events to both.
        ma.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                MapKitFactory.getInstance().onStart()
                mapView.onStart()
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                MapKitFactory.getInstance().onStop()
                mapView.onStop()
            }
        })
    }

    private fun getDefaultIcon(): ImageProvider = defaultIcon.value

    override fun getCenter(): LatLng = map.cameraPosition.target.toLatLng()
    override fun getZoom(): Float = map.cameraPosition.zoom
    override fun getCamera(): MapProvider2 = provider

    // Approximates the geographic position of a screen point from the visible region corners
    override fun fromScreen(point: android.graphics.Point): LatLng {
        val mapW = mapView.width
        val mapH = mapView.height
        val visibleRegion = map.visibleRegion
        val hD = visibleRegion.topLeft.longitude - visibleRegion.bottomRight.longitude
        // Example: top-left (60, 30) and bottom-right (59, 31) give vD 1 and hD -1, so the view's
        // center maps to latitude 60 - 1*0.5 = 59.5 and longitude 30 - (-1)*0.5 = 30.5. Only the
        // two corners are used, so a rotated or tilted view is only approximated.
        val vD = visibleRegion.topLeft.latitude - visibleRegion.bottomRight.latitude
        // Latitude follows y and longitude x; both deltas are top-left minus bottom-right.
        return LatLng(visibleRegion.topLeft.latitude - vD * point.y / mapH, visibleRegion.topLeft.longitude - hD * point.x / mapW)
    }

    /**
     * Moves only the target and keeps the current zoom, azimuth and tilt.
     */
    override fun setCenter(value: LatLng) {
        val cp = map.cameraPosition
        val cp2 = CameraPosition(value.toYandexPoint(), cp.zoom, cp.azimuth, cp.tilt)
        map.move(cp2, Animation(Animation.Type.LINEAR, .3f), null)
    }

    /**
     * Like setCenter, but also replaces the zoom.
     */
    override fun animateTo(center: LatLng, zoom: Float) {
        val cp = map.cameraPosition
        val cp2 = CameraPosition(center.toYandexPoint(), zoom, cp.azimuth, cp.tilt)
        map.move(cp2, Animation(Animation.Type.LINEAR, .3f), null)
    }

    override fun setZoom(zoom: Float) {
    }

    /**
     * Returns the drawable id of the chosen theme's icon and records the theme in UserData.theme:
     * 1 is dark, 0 is light, and any other value is satellite when the remote config flag is on,
     * otherwise light with 0 recorded.
     */
    override fun setMapTheme(ctx: Context, mode: Int) = when (mode){
        1 -> {
            // Dark and light first drop any satellite layer so the vector map shows again.
            removeSatelliteLayer()
            UserData.theme = 1
            map.isNightModeEnabled = true
            R.drawable.ic_theme_dark
        }
        0 -> {
            removeSatelliteLayer()
            map.isNightModeEnabled = false
            UserData.theme = 0
            R.drawable.ic_theme_light
        }
        else -> {
            if (getRemoteConfig().getBoolean("is_yandex_satellite_enabled")) {
                addSatelliteLayer()
                UserData.theme = 2
                R.drawable.ic_theme_satellite
            }
            else{
                map.mapType = MapType.VECTOR_MAP
                map.isNightModeEnabled = false
                UserData.theme = 0
                R.drawable.ic_theme_light
            }
        }
    }

    /**
     * Uses its argument as the new zoom while keeping target, azimuth and tilt.
     */
    override fun setBearing(zoom: Float) {
        map.cameraPosition.let {
            val cp2 = CameraPosition(it.target, zoom, it.azimuth, it.tilt)
            map.move(cp2, Animation(Animation.Type.LINEAR, .3f), null)
        }
    }

    /**
     * An empty list does nothing; a single point only recenters at the current zoom, since a box
     * around one point has no extent.
     */
    override fun setRoutePoints(latLngs: List<LatLng>) {
        if (latLngs.isEmpty()) return
        if(latLngs.size == 1){
            setCenter(latLngs.first())
            return
        }
        // The bounds come from the Google LatLngBounds builder and become a Yandex box from their
        // southwest and northeast corners; map.cameraPosition(boundingBox) then computes a camera
        // that fits that box.
        val builder = LatLngBounds.builder()
        latLngs.forEach(builder::include)
        val bounds = builder.build()
        val boundingBox = BoundingBox(bounds.southwest.toYandexPoint(), bounds.northeast.toYandexPoint())
        val cp2 = map.cameraPosition(boundingBox)
        map.move(cp2, Animation(Animation.Type.LINEAR, .3f), null)
    }

    override fun onCameraPositionChanged(
        map: Map,
        cameraPosition: CameraPosition,
        reason: CameraUpdateReason,
        finished: Boolean
    ) {
        // Fires onMapLoaded after every camera movement that finishes, not only the first.
        if (finished) onMapLoaded?.invoke()
    }

    /**
     * Recenters on the pressed point and reports null through onMapLongClick, unlike a zone drag
     * start, which passes the zone key.
     */
    override fun onMapLongTap(map: Map, point: Point) {
        setCenter(point.toLatLng())
        onMapLongClick?.invoke(null)
    }

    override fun onMapTap(map: Map, point: Point) {
        // A plain tap on the map invokes onMapReady.
        onMapReady?.invoke()
    }

    /**
     * Toggles the tilt: exactly 0 becomes 45, and any other value (e.g. 30) becomes 0; target,
     * zoom and azimuth are kept.
     */
    override fun clearMap() {
        map.cameraPosition.let {
            val tilt = if(it.tilt == 0f) 45f else 0f
            val cp2 = CameraPosition(it.target, it.zoom, it.azimuth, tilt)
            map.move(cp2, Animation(Animation.Type.LINEAR, .3f), null)
        }
    }

    override fun addArrowMarker(pos: LatLng, rotation: Float): ArrowMarker {
        val placemark = map.mapObjects.addPlacemark(pos.toYandexPoint())
        // The marker gets the view's resources through a WeakReference, so it doesn't hold them
        // strongly.
        val marker = YandexArrowMarker(placemark, WeakReference(mapView.resources))
        marker.setRotation(rotation)
        return marker
    }

    override fun addLine(start: MapTarget, finish: MapTarget): DashedSegment {
        // A two-point polyline from start to finish, dashed 30/30 only when
        // DashedSegment.shouldDash accepts the pair and solid otherwise.
        val line = map.mapObjects.addPolyline(
            Polyline(
                listOf(
                    start.position.toYandexPoint(),
                    finish.position.toYandexPoint()
                )
            )
        ).apply {
            strokeColors = listOf(rgbColor(51104))
            strokeWidth = 2f
            if(DashedSegment.shouldDash(start, finish)){
                dashLength = 30f
                gapLength = 30f
            }
        }
        return YandexPolylineWrapper(line)
    }

    override fun addPointMarker(position: LatLng, id: Long, iconRes: Int): MapTarget{
        // The dot icon is flat, so it lies on the map plane, and the Long id as userData leaves
        // taps to placemarkTapListener.
        val mapObject = map.mapObjects.addPlacemark(
            position.toYandexPoint(),
            ImageProvider.fromBitmap(MapTarget.createDotBitmap(iconRes)),
            IconStyle().apply {
                isFlat = true
            }
        ).apply {
            userData = id
            addTapListener(placemarkTapListener)
        }
        return YandexPointMarker(mapObject)
    }

    override fun addPointer(position: LatLng): PointMarker {
        // Anchor (0.5, 1) puts the icon's bottom center on the position.
        val placeMark = map.mapObjects.addPlacemark(
            position.toYandexPoint(),
            ImageProvider.fromResource(mapView.context, R.drawable.pointer),
            IconStyle().apply { anchor = PointF(.5f, 1f) }
        )
        return PlacemarkMarker(placeMark)
    }

    override fun addMarkerOverlay(member: Member): AnimatedOverlay {
        Log.d("Adding member", member.toString())
        // member.id must be non-null; this !! and the later ones throw otherwise.
        Log.wtf("Adding member", member.id!!)
        val point = LatLng(member.lat, member.lng).toYandexPoint()
        val marker = map.mapObjects.addPlacemark(point).apply {
            userData = member.id
            addTapListener(userTapListener)
        }

        // Accuracy circle around the member, with member.acc as its radius in meters.
        val circle = map.mapObjects.addCircle(
            Circle(point, member.acc),
            rgbColor(24311),
            2.0f,
            0,
        )

        // The pointer drawable shows until the member's own icon loads below.
        marker.setIcon(ImageProvider.fromResource(mapView.context, R.drawable.pointer))

        // A flag placemark exists only when member.i is positive and is visible only when
        // hasSignificatiIssue is set; an anchor y of 2.9 lifts the icon well above the member
        // point.
        val flagMarker = if(member.i > 0)
            map.mapObjects.addPlacemark(point).apply {
            userData = "!${member.id}"
            addTapListener(negatedTapListener)
            setIcon(getDefaultIcon())
            isVisible = member.hasSignificatiIssue && member.i > 0
            iconStyle = IconStyle().apply {
                anchor = PointF(.5f, 2.9f)
            }
        } else null

        return PulsingPlacemark(marker, circle, flagMarker).also { overlay ->
            MemberMarker(member.id!!, mapView.context).loadMarker {
                it?.let { overlay.setIcon(it) }
            }
            Log.wtf("Adding member", member.i.toString())
            overlay.setOpacity(1f)
            // An accuracy of exactly 0 hides the whole overlay.
            if(member.acc == 0f) overlay.setVisible(false)
        }
    }

    override fun addLayer(key: String, zone: Geozone, highlighted: Boolean): MapMarker{
        val placemark = map.mapObjects.addPlacemark(zone.center.toYandexPoint()).apply {
            userData = key
            // Only non-organizers can drag, and only they get the listener that reports the key.
            isDraggable = !isOrganizer
            if (!isOrganizer) setDragListener(this@UnifiedYandex.dragListener)
        }
        // The rotated label is anchored so that the pixel pinAnchorOffset from its left edge, at
        // 92% of its height, sits on the zone center; e.g. an offset of 156 on a 312-pixel-wide
        // bitmap gives x 0.5.
        MapMarker.createLabelBitmap(zone.name, highlighted).rotateBitmap(-23.74f).let {
            placemark.setIcon(ImageProvider.fromBitmap(it))
            placemark.iconStyle = IconStyle().apply {
                anchor = PointF(pinAnchorOffset.toFloat()/it.width, .92f)
            }
        }

        // The zone circle uses the zone radius with zero stroke color and width, so only its fill
        // shows.
        val circle = map.mapObjects.addCircle(
            Circle(zone.center.toYandexPoint(), zone.radius.toFloat()),
            0,
            0f,
            1157652215,
        )
        // Placemark and circle go into one wrapper together with the label text and highlight
        // state.
        return YandexFlagOverlay(placemark, circle, zone.name, highlighted)
    }

}
