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
import jd.l_2
import jd.m_2
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.a_2
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.G_2
import org.maplibre.android.maps.p_2
import org.maplibre.android.style.layers.c_2
import org.maplibre.android.utils.b_2
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon

/**
 * Adapts the map and symbol manager to MapProvider. Symbol events are routed by the prefix of the
 * symbol's l() string: "-" for long clicks, "hp" for drags and "warn_" for warnings. Any other
 * string is reported through onCameraChange.
 */
class MapController(
    private val map: p_2,
    private val symbolManager: l_2,
    private val ma: MapActivity
) : MapProvider() {
    private val provider = MapProvider2.MAPLIBRE
    private var onMapTouch: (() -> Unit)? = null
    private var cameraListener: p_2.n_2? = null
    private var onMapClick2: (() -> Unit)? = null
    private val warnIcon by lazy {
        ContextCompat.getDrawable(ma, R.drawable.baseline_error_outline_24)
    }
    private val layers = StyleLayerManager(map)

    init {
        map.q().apply {
            l0(true)
            i0(true)
            e0(true)
            M(false)
        }

        // Recenters on the touched point, then reports onMapLongClick with null because no symbol
        // is involved.
        map.d { latLng ->
            setCenter(latLng.toGoogle())
            onMapLongClick?.invoke(null)
            true
        }

        // Only symbols whose l() starts with "-" are consumed here and passed on with their full
        // string; all others return false.
        symbolManager.h { symbol ->
            if (symbol.l()!!.startsWith("-")) {
                onMapLongClick?.invoke(symbol.l())
                true
            } else false
        }

        // Prefix checks run in order, so an "hp" symbol never reaches the "warn_" or catch-all
        // branches.
        symbolManager.g { symbol ->
            when {
                symbol.l()!!.startsWith("hp") -> {
                    onMarkerDrag?.invoke(SymbolMarker(symbol, symbolManager))
                    true
                }

                symbol.l().startsWith("warn_") -> {
                    // Warning markers that are not fully visible do not react to clicks
                    if (symbol.m() < 1f) return@g false
                    // substring(5) drops the 5-character "warn_" prefix, so "warn_abc" reports
                    // "abc", the member id it was built from.
                    onMapClick?.invoke(
                        symbol.l().substring(5)
                    )
                    true
                }

                // "-" symbols are left to the long-click listener above and are not reported as
                // camera changes.
                symbol.l().startsWith("-") -> false

                else ->
                    onCameraChange?.invoke(
                        symbol.l(),
                        LatLng(
                            (symbol.c() as Point).latitude(),
                            (symbol.c() as Point).longitude()
                        ).toGoogle()
                    ).let { true }
            }
        }
    }

    /**
     * Returns the icon for the theme. A theme equal to UserData.theme2 returns early without
     * loading a style. Only 0 and 1 load a style and store UserData.theme; any other value just
     * returns the colorful icon.
     */
    override fun setMapTheme(ctx: Context, theme: Int): Int {
        if (theme == UserData.theme2) {
            return R.drawable.colorfull
        }
        return when (theme) {
            0 -> {
                UserData.theme = 0
                map.Q("https://tiles.versatiles.org/assets/styles/colorful/style.json"
                ) { style-> onColorfulStyleLoaded(style) }
                R.drawable.colorfull
            }

            1 -> {
                UserData.theme = 1
                map.Q("https://tiles.versatiles.org/assets/styles/eclipse/style.json"
                ) { style-> onEclipseStyleLoaded(style) }
                R.drawable.eclipse
            }

            else -> R.drawable.colorfull
        }
    }

    /**
     * Any exception from applyStyle is discarded, so a failed layer setup does not propagate out
     * of the style callback.
     */
    private fun onColorfulStyleLoaded(style: G_2) {
        try {
            layers.applyStyle(style)
        } catch (_: Exception) {
        }
    }

    private fun onEclipseStyleLoaded(style: G_2) {
        try {
            layers.applyStyle(style)
        } catch (_: Exception) {
        }
    }

    override fun setBearing(bearing: Float) {
        map.v(a_2.f(bearing))
    }

    /**
     * An empty list leaves the camera as is, and one point only recenters. Two or more points
     * build bounds covering every point, padded by 48 dp.
     */
    override fun setRoutePoints(latLngs: List<gLatLng>) {
        when (latLngs.size) {
            0 -> {}
            1 -> setCenter(latLngs[0])
            else -> {
                var bounds = LatLngBounds.a_2()
                latLngs.forEach {
                    bounds = bounds.b(it.toMapLibre())
                }
                val update = a_2.c(bounds.a(), dpToPx(48))
                map.v(update)
            }
        }

    }

    /**
     * Toggles tilt: a camera tilted above 29 degrees is reset to 0. Otherwise tilt rises
     * continuously with zoom: 30 at 10, 45 at 14, 67.5 from 15.5. Examples: zoom 12 gives 30 +
     * 15*2/4 = 37.5, and zoom 14.75 gives 45 + 22.5*0.75/1.5 = 56.25. At shared boundaries the
     * first matching range wins.
     */
    override fun clearMap() {
        val current = map.h()
        val zoom = current.zoom

        // Tilt grows with the zoom level unless the camera is already tilted
        val targetTilt = when {
            current.tilt > 29.0 -> 0.0f
            zoom in 0.0..10.0 -> 30.0f
            zoom in 10.0..14.0 -> (30.0f + (15f * (zoom - 10)) / 4f)
            zoom in 14.0..15.5 -> (45.0f + (22.5f * (zoom - 14)) / 1.5f)
            else -> 67.5f
        }

        var position = CameraPosition.a_2()
            .c(current.target)
            .e(zoom)
            .d(targetTilt.toDouble())
            .a()

        map.K(position)
    }

    /**
     * A null callback only clears the stored field; a non-null one is also registered with the
     * map.
     */
    override fun setOnMapLoaded(callback: (() -> Unit)?) {
        onMapClick2 = callback
        callback?.let {
            map.a { callback() }
        }
    }

    /**
     * The listener is kept so that a later null callback can hand the same instance to map.I.
     */
    override fun setOnMapReady(callback: (() -> Unit)?) {
        if (callback == null) {
            cameraListener?.let { map.I(it) }
        } else {
            val listener = p_2.n_2 {
                callback()
                true
            }
            cameraListener = listener
            map.c(listener)
        }
        this@MapController.onMapTouch = callback
    }

    private fun getWarnIcon(): Drawable? = warnIcon

    /**
     * A member without a location is placed at 0,0. hasCircle is false both then and when latitude
     * is exactly 0.0, and it selects 1f or 0f for g. Source and layer names are keyed by member
     * id.
     */
    override fun addMarkerOverlay(member: Member): PulsingCircleSymbol {
        val gLatLng =member.location?.toLatLng() ?: gLatLng(0.0, 0.0)

        val hasCircle = member.location != null && member.location!!.latitude != 0.0

        val circleCircle = Feature.fromGeometry(
            Polygon.fromLngLats(
                listOf(
                    layers.createCirclePoints(LatLng(gLatLng.latitude, gLatLng.longitude), member.acc, 64)
                )
            )
        )

        val circleSource = "circle-source-${member.id}"
        val circleLayer = "circle-layer-${member.id}"

        layers.addSource(StyleLayerManager.SourceConfig(circleSource, StyleLayerManager.SourceType.GEOJSON, circleCircle.toJson()))

        layers.addLayer(
            StyleLayerManager.LayerConfig(
                circleLayer,
                circleSource,
                StyleLayerManager.LayerType.LINE,
                listOf(
                    c_2.o(b_2.a(ColorUtils.resolveColor(24311))),
                    c_2.q(dpToPx(1).toFloat()),
                )
            )
        )

        val element = m_2()
            .j(gLatLng.toMapLibre())
            .e(member.id)
            .i(1f)
            .d("bottom")
            .g(if (hasCircle) 1f else 0f)


        val symbol = this@MapController.symbolManager.i(element)

        // The icon is registered as "warn_<id>", the same string the click dispatcher strips back
        // to the member id.
        getWarnIcon()?.let {
            this@MapController.layers.addDrawable("warn_${member.id}", it)
        }

        // A warning symbol exists only when issuesCount > 0; its g value is 1 only for a
        // significant issue.
        val warn =

            if (member.issuesCount > 0) this@MapController.symbolManager.i(
                m_2()
                    .j(gLatLng.toMapLibre())
                    .e("warn_${member.id}")
                    .g(if (member.hasSignificatiIssue) 1f else 0f)
                    .f(
                        arrayOf(0f, -90f)
                    )
                    .d("bottom")
            ) else null

        // Throws if the member symbol was not created.
        val instance = PulsingCircleSymbol(symbol!!, warn, this@MapController.symbolManager, this@MapController.layers, circleSource, circleLayer, member.acc)

        // The member icon is set on the returned instance only when loadMarker delivers the
        // bitmap.
        MemberMarker(member.id!!).loadMarker { bitmap ->
            instance.setIcon(bitmap)}
        return instance
    }

    /**
     * Every call re-adds the image under the same name "arrow-icon".
     */
    override fun addArrowMarker(pos: gLatLng, rotation: Float): ArrowMarker {
        layers.addImage(
            "arrow-icon",
            BitmapFactory.decodeResource(ma.resources, R.drawable.icon_arrow)
        )

        val element = m_2()
            .j(pos.toMapLibre())
            .e("arrow-icon")
            .h(rotation)
            .d("center")
            .i(1f)
            .c(false)
            .k(-999f)
        val symbol =
            this@MapController.symbolManager.i(element)!!
        return ArrowSymbol(symbol, symbolManager)
    }

    override fun addLine(
        start: MapTarget,
        finish: MapTarget
    ): DashedSegment {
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

        // The source name comes from both timestamps, so two lines between endpoints with equal
        // timestamps get the same name.
        val source =
            "line-source-${start.timestamp}-${finish.timestamp}"

        layers.addSource(
            StyleLayerManager.SourceConfig(
                source,
                StyleLayerManager.SourceType.GEOJSON,
                circleCircle.toJson()
            )
        )

        val lineProperties = mutableListOf(
            c_2.o(b_2.a(ColorUtils.resolveColor(51104))),
            c_2.q(3f))
        // The dash pattern 7,2 is added only when DashedSegment.isDashed holds for the pair.
        if(DashedSegment.isDashed(start, finish))
            lineProperties.add(c_2.p(arrayOf(7f, 2f)))

        layers.addLayer(
            StyleLayerManager.LayerConfig(
                "line-layer-$source",
                source,
                StyleLayerManager.LayerType.LINE,
                lineProperties
            )
        )

        return LineLayerOverlay(layers, source)
    }

    override fun addPointMarker(
        position: gLatLng,
        rotation: Long,
        overlayIcon: Int
    ): MapTarget {
        val bitmap = MapTarget.FACTORY.createBitmap(overlayIcon)

        // The "hp_" name makes the dispatcher send clicks on this symbol to onMarkerDrag. Markers
        // with the same rotation share one image name.
        val source = "hp_${rotation}"
        layers.addImage(
            source,
            bitmap
        )

        val symbol = symbolManager.i(m_2()
            .j(position.toMapLibre())
            .e(source).k(1f)
            .d("center")
            .i(1f)
            .c(false)
            ).apply {
            // The rotation is also attached to the symbol as JSON data.
            h(JsonPrimitive(rotation))
        }!!
        return SymbolMarker(symbol, symbolManager)
    }

    override fun addPointer(position: gLatLng): PointMarker {
        val bitmap = BitmapFactory.decodeResource(ma.resources, R.drawable.botmin)

        layers.addImage(
            "history_pointer",
            bitmap!!
        )

        val symbol = symbolManager.i(m_2()
            .j(position.toMapLibre())
            .e("history_pointer")
            .k(2f)
            .d("bottom")
            .i(1f)
            .c(false)
        )!!
        return SymbolPositionMarker(symbol, symbolManager)
    }


    /**
     * The key names the circle source, fill layer and label image, so it must be unique per zone.
     */
    override fun addLayer(
        key: String,
        zone: Geozone,
        isRoutePoint: Boolean
    ): MapMarker {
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


        layers.addLayer(
            StyleLayerManager.LayerConfig(
                "fill-layer-$key",
                "circle-source-$key",
                StyleLayerManager.LayerType.FILL,
                listOf(
                    c_2.a(b_2.a(1157652215)),
                    c_2.b(0f)
                )
            )
        )

        val items = MapMarker.createLabelBitmap(zone.name, isRoutePoint)

        layers.addImage(
            key,
            items
        )

        val symbol = symbolManager.i(m_2()
            .j(zone.center.toMapLibre())
            .e(key)
            .h(-24.47f)
            .d("bottom-left")
            .f(
                arrayOf(-22f, 0f)
            )
            .i(1f)
            .k(-1f)
            .c(false)
            )!!
        return SymbolFlag(symbol, symbolManager, key, layers, isRoutePoint, zone.name)
    }

    /**
     * Falls back to 0,0 when the camera has no target.
     */
    override val center: gLatLng
        get() = map.h().target?.toGoogle()?: gLatLng(0.0, 0.0)

    override val camera: MapProvider2
        get() = provider

    override val zoom2: Float
        get() = map.h().zoom.toFloat()

    override fun fromScreen(point: android.graphics.Point): gLatLng {
        return map.n().a(PointF(point.x.toFloat(), point.y.toFloat())).toGoogle()
    }

    override fun setCenter(value: gLatLng) {
        map.v(a_2.b(value.toMapLibre()))
    }

    override fun animateTo(
        center: gLatLng,
        zoom: Float
    ) {
        map.v(a_2.e(center.toMapLibre(), zoom))
    }

    override fun setZoom(zoom: Float) {
        map.N(zoom.toDouble())
    }

    companion object
}
