/*
 * Puts a MapLibre map and its symbol manager behind MapProvider, turning member markers, accuracy
 * rings, geozones, route lines and camera moves into style sources, layers, images and symbols.
 * The listeners are registered once in init, and every symbol event is routed by the symbol's icon
 * image name, so the names the add methods choose decide which callback a press reaches. All shape
 * work goes through one StyleLayerManager, and a theme switch hands each newly loaded style to
 * that manager. The callback properties keep the listener instance they registered so that the
 * next assignment can remove it.
 */
package com.norleren.gl.maps

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.geoloc.ui.toLatLng
import app.map.MemberMarker
import app.map2.ArrowMarker
import app.map2.ArrowSymbol
import app.map2.LineLayerOverlay
import app.map2.MapProvider
import app.map2.MapProvider2
import app.map2.PointMarker
import app.map2.PulsingCircleSymbol
import app.map2.SymbolMarker
import app.map2.SymbolPositionMarker
import app.map2.toGoogle
import app.map2.toMapLibre
import app.styling.ColorUtils
import app.units.dpToPx
import com.google.android.gms.maps.model.LatLng as gLatLng
import com.google.gson.JsonPrimitive
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.MapActivity
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.plugins.annotation.SymbolManager
import org.maplibre.android.plugins.annotation.SymbolOptions
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.PropertyValue
import org.maplibre.android.utils.ColorUtils as MapLibreColors
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon

/**
 * Adapts the map and symbol manager to MapProvider. Symbol events are routed by the prefix of the
 * symbol's icon image name: "-" for long clicks, "hp" for drags and "warn_" for warnings. Any other
 * string is reported through onCameraChange.
 */
class MapController(
    private val map: MapLibreMap,
    private val symbolManager: SymbolManager,
    private val ma: MapActivity
) : MapProvider() {
    /**
     * Constant returned by getCamera, telling callers which backend drives this provider.
     */
    private val provider = MapProvider2.MAPLIBRE
    private var onMapTouch: (() -> Unit)? = null
    private var cameraListener: MapLibreMap.OnMapClickListener? = null
    private var idleListener: MapLibreMap.OnCameraIdleListener? = null
    private var mapLoadedCallback: (() -> Unit)? = null
    /**
     * Loaded on first use, then reused for every member's warn_ image; ContextCompat.getDrawable
     * can return null, so later users must handle a missing icon.
     */
    private val warnIcon by lazy {
        ContextCompat.getDrawable(ma, R.drawable.baseline_error_outline_24)
    }
    /**
     * One manager shared by every add method and both style-loaded handlers, so shapes added
     * before a theme switch are all handed to the new style.
     */
    private val layers = StyleLayerManager(map)

    init {
        map.uiSettings.apply {
            isZoomGesturesEnabled = true
            isTiltGesturesEnabled = true
            isRotateGesturesEnabled = true
            isCompassEnabled = false
        }

        // A press on empty map recentres the camera on that point and then reports null, which
        // lets receivers tell it apart from a symbol long press, since that reports the image
        // name; returning true consumes the press.
        map.addOnMapLongClickListener { latLng ->
            setCenter(latLng.toGoogle())
            onMapLongClick?.invoke(null)
            true
        }

        // Only symbols whose image starts with "-" are consumed here and passed on with their full
        // string; all others return false.
        symbolManager.addLongClickListener { symbol ->
            if (symbol.iconImage!!.startsWith("-")) {
                onMapLongClick?.invoke(symbol.iconImage)
                true
            } else false
        }

        symbolManager.addClickListener { symbol ->
            when {
                // addPointMarker builds names as hp_<rotation>_<overlayIcon>, so a click on any of
                // those symbols wraps the clicked symbol in a new SymbolMarker for onMarkerDrag.
                symbol.iconImage!!.startsWith("hp") -> {
                    onMarkerDrag?.invoke(SymbolMarker(symbol, symbolManager))
                    true
                }

                symbol.iconImage.startsWith("warn_") -> {
                    // Warning markers that are not fully visible do not react to clicks
                    if (symbol.iconOpacity < 1f) return@addClickListener false
                    // substring(5) drops the five characters of "warn_", so "warn_42" reports
                    // "42", the member id used to build that name in addMarkerOverlay.
                    onMapClick?.invoke(
                        symbol.iconImage.substring(5)
                    )
                    true
                }

                // A short click on a "-" symbol is left unconsumed. Any other name, such as a
                // member symbol named by its id, falls to the last branch, which reports the name
                // and position through onCameraChange and consumes the click even when that
                // callback is null.
                symbol.iconImage.startsWith("-") -> false

                else ->
                    onCameraChange?.invoke(
                        symbol.iconImage,
                        LatLng(
                            symbol.geometry.latitude(),
                            symbol.geometry.longitude()
                        ).toGoogle()
                    ).let { true }
            }
        }
    }

    /**
     * Returns the icon for the theme. A theme equal to UserData.theme returns its icon without
     * loading a style. Only 0 and 1 load a style and store UserData.theme; any other value just
     * returns the colorful icon.
     */
    override fun setMapTheme(ctx: Context, theme: Int): Int {
        if (theme == UserData.theme) {
            return if (theme == 1) R.drawable.eclipse else R.drawable.colorfull
        }
        return when (theme) {
            0 -> {
                UserData.theme = 0
                // The callback runs once the new style has loaded and passes it to the layer
                // manager.
                map.setStyle("https://tiles.versatiles.org/assets/styles/colorful/style.json"
                ) { style-> onColorfulStyleLoaded(style) }
                R.drawable.colorfull
            }

            1 -> {
                UserData.theme = 1
                map.setStyle("https://tiles.versatiles.org/assets/styles/eclipse/style.json"
                ) { style-> onEclipseStyleLoaded(style) }
                R.drawable.eclipse
            }

            else -> R.drawable.colorfull
        }
    }

    /**
     * Any exception from applyToStyle is swallowed, so a failed reapply leaves the new style
     * without the added shapes instead of ending the style load with an error.
     */
    private fun onColorfulStyleLoaded(style: Style) {
        try {
            layers.applyToStyle(style)
        } catch (_: Exception) {
        }
    }

    /**
     * Does the same as the colorful handler; both themes receive the same layers.
     */
    private fun onEclipseStyleLoaded(style: Style) {
        try {
            layers.applyToStyle(style)
        } catch (_: Exception) {
        }
    }

    override fun setBearing(bearing: Float) {
        map.moveCamera(CameraUpdateFactory.zoomTo(bearing.toDouble()))
    }

    /**
     * An empty list leaves the camera as it is, one point only recentres at the current zoom, and
     * two or more fit all points into view.
     */
    override fun setRoutePoints(latLngs: List<gLatLng>) {
        when (latLngs.size) {
            0 -> {}
            1 -> setCenter(latLngs[0])
            else -> {
                // include returns the builder, so the result is reassigned each time; the loop
                // grows the box to cover every point.
                var bounds = LatLngBounds.Builder()
                latLngs.forEach {
                    bounds = bounds.include(it.toMapLibre())
                }
                // The 48 dp padding is converted to pixels so that edge points are not drawn on
                // the screen border.
                val update = CameraUpdateFactory.newLatLngBounds(bounds.build(), dpToPx(48))
                map.moveCamera(update)
            }
        }

    }

    /**
     * Switches tilt: a camera tilted above 29 degrees is flattened, otherwise tilt is chosen from
     * the zoom.
     */
    override fun clearMap() {
        val current = map.cameraPosition
        val zoom = current.zoom

        // Tilt grows with the zoom level unless the camera is already tilted
        val targetTilt = when {
            current.tilt > 29.0 -> 0.0f
            zoom in 0.0..10.0 -> 30.0f
            // Ranges join without a jump: zoom 10 gives 30 and zoom 14 gives 45; zoom 12 gives 30
            // + 15*2/4 = 37.5.
            zoom in 10.0..14.0 -> (30.0f + (15f * (zoom - 10)) / 4f)
            // Zoom 15 gives 45 + 22.5*1/1.5 = 60, and zoom 15.5 reaches 67.5, the value used above
            // it.
            zoom in 14.0..15.5 -> (45.0f + (22.5f * (zoom - 14)) / 1.5f)
            else -> 67.5f
        }

        var position = CameraPosition.Builder()
            .target(current.target)
            .zoom(zoom)
            .tilt(targetTilt.toDouble())
            .build()

        // Target and zoom are copied from the current camera, so only the tilt changes, applied in
        // one step.
        map.cameraPosition = position
    }

    /**
     * Each assignment removes the listener registered before; a non-null callback is then
     * registered with the map.
     */
    override var onMapLoaded: (() -> Unit)? = null
        set(callback) {
        field = callback
        mapLoadedCallback = callback
        // Removing the old instance first keeps at most one idle listener from this property on
        // the map.
        idleListener?.let { map.removeOnCameraIdleListener(it) }
        idleListener = null
        callback?.let {
            // An idle listener fires every time the camera comes to rest, so the callback can run
            // many times, not once.
            val listener = MapLibreMap.OnCameraIdleListener { callback() }
            idleListener = listener
            map.addOnCameraIdleListener(listener)
        }
    }

    /**
     * The listener is kept so that the next assignment can remove the same instance.
     */
    override var onMapReady: (() -> Unit)? = null
        set(callback) {
        field = callback
        cameraListener?.let { map.removeOnMapClickListener(it) }
        cameraListener = null
        if (callback != null) {
            // Runs the callback on every map click and returns true, so the click counts as
            // consumed.
            val listener = MapLibreMap.OnMapClickListener {
                callback()
                true
            }
            cameraListener = listener
            map.addOnMapClickListener(listener)
        }
        // onMapTouch always holds the same callback as onMapReady.
        this@MapController.onMapTouch = callback
    }

    @JvmName("warnIconOrNull")
    private fun getWarnIcon(): Drawable? = warnIcon

    /**
     * A member without a location is placed at 0,0. hasCircle is false both then and when latitude
     * is exactly 0.0, and it sets icon opacity 1f or 0f. Source and layer names use the member
     * id.
     */
    override fun addMarkerOverlay(member: Member): PulsingCircleSymbol {
        // The 0,0 fallback still gets a ring, a symbol and a source, so every member has an
        // overlay to update later.
        val gLatLng =member.location?.toLatLng() ?: gLatLng(0.0, 0.0)

        val hasCircle = member.location != null && member.location!!.latitude != 0.0

        // The accuracy ring is a 64-point polygon of radius member.acc around the position.
        val circleCircle = Feature.fromGeometry(
            Polygon.fromLngLats(
                listOf(
                    layers.createCirclePoints(LatLng(gLatLng.latitude, gLatLng.longitude), member.acc.toDouble(), 64)
                )
            )
        )

        // Both names are keyed by member id and passed to PulsingCircleSymbol together with the
        // accuracy.
        val circleSource = "circle-source-${member.id}"
        val circleLayer = "circle-layer-${member.id}"

        // The source is registered before the layer that names it.
        layers.addSource(StyleLayerManager.SourceConfig(circleSource, StyleLayerManager.SourceType.GEOJSON, circleCircle.toJson()))

        // Drawn as a LINE layer, so the ring is an outline with nothing filled inside.
        layers.addLayer(
            StyleLayerManager.LayerConfig(
                circleLayer,
                circleSource,
                StyleLayerManager.LayerType.LINE,
                listOf(
                    PropertyFactory.lineColor(MapLibreColors.colorToRgbaString(ColorUtils.resolveColor(24311))),
                    PropertyFactory.lineWidth(dpToPx(1).toFloat()),
                )
            )
        )

        // The image name is the member id, which is what the click dispatcher reports; the bitmap
        // for it is supplied later through setIcon.
        val element = SymbolOptions()
            .withLatLng(gLatLng.toMapLibre())
            .withIconImage(member.id)
            .withIconSize(1f)
            .withIconAnchor("bottom")
            .withIconOpacity(if (hasCircle) 1f else 0f)


        val symbol = this@MapController.symbolManager.create(element)

        // The warn_<id> image is registered for every overlay, even when no warning symbol is
        // created below.
        getWarnIcon()?.let {
            this@MapController.layers.addDrawable("warn_${member.id}", it)
        }

        // A warning symbol exists only when issuesCount > 0; its icon opacity is 1 only for a
        // significant issue.
        val warn =

            if (member.issuesCount > 0) this@MapController.symbolManager.create(
                SymbolOptions()
                    .withLatLng(gLatLng.toMapLibre())
                    .withIconImage("warn_${member.id}")
                    .withIconOpacity(if (member.hasSignificatiIssue) 1f else 0f)
                    .withIconOffset(
                        arrayOf(0f, -90f)
                    )
                    .withIconAnchor("bottom")
            ) else null

        // The -90 offset on the warning lifts it above the member icon; warn is null for a member
        // without issues.
        val instance = PulsingCircleSymbol(symbol!!, warn, this@MapController.symbolManager, this@MapController.layers, circleSource, circleLayer, member.acc.toDouble())

        // member.id!! throws when the id is null; a null bitmap from the loader leaves the icon
        // unset.
        MemberMarker(member.id!!).loadMarker { bitmap ->
            bitmap?.let { instance.setIcon(it) }}
        return instance
    }

    /**
     * Each call registers the bitmap again under the single name "arrow-icon"; every arrow shares
     * it, with only the rotation differing.
     */
    override fun addArrowMarker(pos: gLatLng, rotation: Float): ArrowMarker {
        layers.addImage(
            "arrow-icon",
            BitmapFactory.decodeResource(ma.resources, R.drawable.icon_arrow)
        )

        // Sort key -999 puts the arrow before zone flags (-1), point markers (1) and the history
        // pointer (2), since lower keys are placed and drawn first.
        val element = SymbolOptions()
            .withLatLng(pos.toMapLibre())
            .withIconImage("arrow-icon")
            .withIconRotate(rotation)
            .withIconAnchor("center")
            .withIconSize(1f)
            .withDraggable(false)
            .withSymbolSortKey(-999f)
        val symbol =
            this@MapController.symbolManager.create(element)!!
        return ArrowSymbol(symbol, symbolManager)
    }

    override fun addLine(
        start: MapTarget,
        finish: MapTarget
    ): DashedSegment {
        // A two-point line from start to finish; GeoJSON takes longitude before latitude.
        val circleCircle = FeatureCollection.fromFeature(
            Feature.fromGeometry(
                LineString.fromLngLats(
                    listOf(
                        Point.fromLngLat(start.position.longitude, start.position.latitude),
                        Point.fromLngLat(finish.position.longitude, finish.position.latitude)
                    )
                )
            )
        )

        // Named by both timestamps, so with times 100 and 200 the source is "line-source-100-200"
        // and the layer "line-layer-line-source-100-200".
        val source =
            "line-source-${start.timestamp}-${finish.timestamp}"

        layers.addSource(
            StyleLayerManager.SourceConfig(
                source,
                StyleLayerManager.SourceType.GEOJSON,
                circleCircle.toJson()
            )
        )

        val lineProperties = mutableListOf<PropertyValue<*>>(
            PropertyFactory.lineColor(MapLibreColors.colorToRgbaString(ColorUtils.resolveColor(51104))),
            PropertyFactory.lineWidth(3f))
        // The dash pattern 7,2 is added only when DashedSegment.shouldDash holds for the pair.
        if(DashedSegment.shouldDash(start, finish))
            lineProperties.add(PropertyFactory.lineDasharray(arrayOf(7f, 2f)))

        layers.addLayer(
            StyleLayerManager.LayerConfig(
                "line-layer-$source",
                source,
                StyleLayerManager.LayerType.LINE,
                lineProperties
            )
        )

        // The overlay keeps only the source name to find this line again.
        return LineLayerOverlay(layers, source)
    }

    override fun addPointMarker(
        position: gLatLng,
        rotation: Long,
        overlayIcon: Int
    ): MapTarget {
        // The dot bitmap depends only on overlayIcon, so the shared image name stays consistent
        // with its contents.
        val bitmap = MapTarget.FACTORY.createDotBitmap(overlayIcon)

        // The "hp_" name makes the dispatcher send clicks on this symbol to onMarkerDrag. Markers
        // with the same rotation and overlay icon share one image name.
        val source = "hp_${rotation}_${overlayIcon}"
        layers.addImage(
            source,
            bitmap
        )

        val symbol = symbolManager.create(SymbolOptions()
            .withLatLng(position.toMapLibre())
            .withIconImage(source).withSymbolSortKey(1f)
            .withIconAnchor("center")
            .withIconSize(1f)
            .withDraggable(false)
            ).apply {
            // The rotation is stored as symbol data, since the image is identified only by name.
            data = JsonPrimitive(rotation)
        }!!
        return SymbolMarker(symbol, symbolManager)
    }

    /**
     * Every pointer shares the image "history_pointer", anchored by its bottom edge at the
     * position, with sort key 2.
     */
    override fun addPointer(position: gLatLng): PointMarker {
        val bitmap = BitmapFactory.decodeResource(ma.resources, R.drawable.botmin)

        layers.addImage(
            "history_pointer",
            bitmap!!
        )

        val symbol = symbolManager.create(SymbolOptions()
            .withLatLng(position.toMapLibre())
            .withIconImage("history_pointer")
            .withSymbolSortKey(2f)
            .withIconAnchor("bottom")
            .withIconSize(1f)
            .withDraggable(false)
        )!!
        return SymbolPositionMarker(symbol, symbolManager)
    }


    override fun addLayer(
        key: String,
        zone: Geozone,
        isRoutePoint: Boolean
    ): MapMarker {
        // The geozone area is a 64-point polygon of zone.radius around its center.
        val circleCircle = Feature.fromGeometry(
            Polygon.fromLngLats(
                listOf(
                    layers.createCirclePoints(LatLng(zone.center.latitude, zone.center.longitude), zone.radius, 64)
                )
            )
        )


        layers.addSource(
            StyleLayerManager.SourceConfig(
                "circle-source-$key",
                StyleLayerManager.SourceType.GEOJSON,
                circleCircle.toJson()
            )
        )


        // Fill opacity 0 means the fill layer paints nothing visible over the area.
        layers.addLayer(
            StyleLayerManager.LayerConfig(
                "fill-layer-$key",
                "circle-source-$key",
                StyleLayerManager.LayerType.FILL,
                listOf(
                    PropertyFactory.fillColor(MapLibreColors.colorToRgbaString(1157652215)),
                    PropertyFactory.fillOpacity(0f)
                )
            )
        )

        // The zone name is drawn into a label bitmap and registered under key, the same name the
        // symbol uses.
        val items = MapMarker.createLabelBitmap(zone.name, isRoutePoint)

        layers.addImage(
            key,
            items
        )

        // The label is rotated -24.47 degrees, anchored at its bottom-left corner and shifted 22
        // left, so it leans away from the center.
        val symbol = symbolManager.create(SymbolOptions()
            .withLatLng(zone.center.toMapLibre())
            .withIconImage(key)
            .withIconRotate(-24.47f)
            .withIconAnchor("bottom-left")
            .withIconOffset(
                arrayOf(-22f, 0f)
            )
            .withIconSize(1f)
            .withSymbolSortKey(-1f)
            .withDraggable(false)
            )!!
        // SymbolFlag gets the key, name and route flag so it can redraw the same label later.
        return SymbolFlag(symbol, symbolManager, key, layers, isRoutePoint, zone.name)
    }

    /**
     * Falls back to 0,0 when the camera has no target.
     */
    override fun getCenter(): gLatLng = map.cameraPosition.target?.toGoogle()?: gLatLng(0.0, 0.0)

    override fun getCamera(): MapProvider2 = provider

    override fun getZoom(): Float = map.cameraPosition.zoom.toFloat()

    /**
     * Screen pixels are converted to floats because the projection takes a PointF.
     */
    override fun fromScreen(point: android.graphics.Point): gLatLng {
        return map.projection.fromScreenLocation(PointF(point.x.toFloat(), point.y.toFloat())).toGoogle()
    }

    override fun setCenter(value: gLatLng) {
        map.moveCamera(CameraUpdateFactory.newLatLng(value.toMapLibre()))
    }

    override fun animateTo(
        center: gLatLng,
        zoom: Float
    ) {
        // Jumps the camera to the center and zoom in one step.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center.toMapLibre(), zoom.toDouble()))
    }

    override fun setZoom(zoom: Float) {
        // Changes only the zoom and keeps the current center.
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom.toDouble()))
    }

    companion object
}
