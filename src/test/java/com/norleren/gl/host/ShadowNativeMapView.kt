// Stand-in for MapLibre's native map core (the map, transform and style inside libmaplibre.so; the
// renderer is not rebuilt): Robolectric, the app's host here, cannot load that Android library. The
// real NativeMapView Java code runs and its native calls land here, on a plain state: the camera
// (target, zoom, bearing, pitch and their limits) over the view's size, the style's URL/JSON with
// its sources, layers and images by id. Screen maths is flat Web-Mercator with 512-unit tiles
// (pitch is kept, not drawn). A style loads empty (nothing is fetched) and reports itself loaded on
// the main looper. A point query hit-tests the symbol layers' GeoJSON points against their icons.
// Nothing is drawn. Registered in robolectric.properties.
package com.norleren.gl.host

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.Image
import org.maplibre.android.style.layers.CannotAddLayerException
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.CannotAddSourceException
import org.maplibre.android.style.sources.Source
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

/**
 * Robolectric gives each NativeMapView its own instance, so camera, size and style are kept per
 * map. Only the layer pointer table in ShadowMapLibreLayer is shared.
 */
@Implements(className = "org.maplibre.android.maps.NativeMapView")
class ShadowNativeMapView {
    /**
     * Typed Any because NativeMapView is named only by string. Callbacks reach it through
     * reflection.
     */
    @RealObject
    private lateinit var view: Any
    /**
     * Stays 0 until nativeResizeView is called. With width and height at 0, the screen centre is
     * 0,0 and bounds fitting falls back to minZoom.
     */
    private var width = 0.0
    private var height = 0.0
    private var lat = 0.0
    private var lng = 0.0
    private var zoom = 0.0
    private var bearing = 0.0
    private var pitch = 0.0
    private var minZoom = 0.0
    private var maxZoom = 25.5
    private var minPitch = 0.0
    private var maxPitch = 60.0
    private var styleUrl: String? = null
    private var styleJson: String? = null
    /**
     * Insertion-ordered, so nativeGetSources lists sources in the order they were added. Keying by
     * id keeps ids unique.
     */
    private val sources = LinkedHashMap<String, Source>()
    /**
     * Index 0 is the bottom layer and the last entry is the top. Point queries walk the list in
     * reverse.
     */
    private val layers = ArrayList<Layer>()
    private val images = LinkedHashMap<String, Image>()

    @Implementation
    protected fun nativeResizeView(width: Int, height: Int) {
        this.width = width.toDouble()
        this.height = height.toDouble()
    }

    @Implementation
    protected fun nativeSetStyleUrl(url: String?) {
        styleUrl = url
        // Setting a URL clears the JSON and the reverse, so only the latest style reports a value.
        styleJson = null
        loadStyle()
    }

    @Implementation
    protected fun nativeGetStyleUrl(): String? = styleUrl

    @Implementation
    protected fun nativeSetStyleJson(json: String?) {
        styleJson = json
        styleUrl = null
        loadStyle()
    }

    @Implementation
    protected fun nativeGetStyleJson(): String? = styleJson

    /** A new style replaces the old one's sources, layers and images, then reports itself loaded. */
    private fun loadStyle() {
        // Clearing happens at once, so sources or layers added after the style is set but before
        // the looper runs are kept.
        sources.clear()
        layers.clear()
        images.clear()
        Handler(Looper.getMainLooper()).post {
            // Posted, so style-loaded listeners run only when the main looper is idled. A view
            // destroyed in the meantime gets no callback.
            if (!ReflectionHelpers.callInstanceMethod<Boolean>(view, "isDestroyed")) ReflectionHelpers.callInstanceMethod<Any>(view, "onDidFinishLoadingStyle")
        }
    }

    // Camera. -1 leaves a value as it is, as the native core reads it.

    private fun move(bearing: Double, lat: Double, lng: Double, pitch: Double, zoom: Double) {
        notifyCamera("onCameraWillChange", false)
        // Latitude and longitude are always applied, even when they are -1. For example, longitude
        // 190 wraps to -170, and -190 wraps to 170.
        this.lat = lat.coerceIn(-MAX_LAT, MAX_LAT)
        this.lng = (lng + 180.0).mod(360.0) - 180.0
        if (zoom != -1.0) this.zoom = zoom.coerceIn(minZoom, maxZoom)
        if (pitch != -1.0) this.pitch = pitch.coerceIn(minPitch, maxPitch)
        // mod keeps bearing in 0..360, so -90 becomes 270.
        if (bearing != -1.0) this.bearing = bearing.mod(360.0)
        notifyCamera("onCameraDidChange", false)
    }

    /**
     * Calls NativeMapView's camera callback with a primitive boolean parameter.
     */
    private fun notifyCamera(event: String, animated: Boolean) =
        ReflectionHelpers.callInstanceMethod<Any>(view, event, ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, animated))

    /**
     * Padding is ignored here and in every other camera call, so the view centre is always the
     * camera target.
     */
    @Implementation
    protected fun nativeJumpTo(bearing: Double, lat: Double, lng: Double, pitch: Double, zoom: Double, padding: DoubleArray?) =
        move(bearing, lat, lng, pitch, zoom)

    /** Animations end at once; the end is reported on the main looper, as a finished animation. */
    @Implementation
    protected fun nativeEaseTo(bearing: Double, lat: Double, lng: Double, duration: Long, pitch: Double, zoom: Double,
                               padding: DoubleArray?, easing: Boolean) {
        move(bearing, lat, lng, pitch, zoom)
        // Listeners get an unanimated change at once and the animated one after the looper runs.
        Handler(Looper.getMainLooper()).post { notifyCamera("onCameraDidChange", true) }
    }

    @Implementation
    protected fun nativeFlyTo(bearing: Double, lat: Double, lng: Double, duration: Long, pitch: Double, zoom: Double,
                              padding: DoubleArray?) = nativeEaseTo(bearing, lat, lng, duration, pitch, zoom, padding, true)

    /**
     * Duration is ignored, so the move happens at once.
     */
    @Implementation
    protected fun nativeSetLatLng(lat: Double, lng: Double, padding: DoubleArray?, duration: Long) = move(-1.0, lat, lng, -1.0, -1.0)

    @Implementation
    protected fun nativeGetLatLng(): LatLng = LatLng(lat, lng)

    /**
     * Reports zero padding whatever was requested.
     */
    @Implementation
    protected fun nativeGetCameraPosition(): CameraPosition =
        CameraPosition(LatLng(lat, lng), zoom, pitch, bearing, doubleArrayOf(0.0, 0.0, 0.0, 0.0))

    @Implementation
    protected fun nativeGetZoom(): Double = zoom

    @Implementation
    protected fun nativeGetBearing(): Double = bearing

    @Implementation
    protected fun nativeGetPitch(): Double = pitch

    @Implementation
    protected fun nativeSetMinZoom(zoom: Double) {
        // A new limit does not re-clamp the current zoom. It applies from the next move on.
        minZoom = zoom
    }

    @Implementation
    protected fun nativeGetMinZoom(): Double = minZoom

    @Implementation
    protected fun nativeSetMaxZoom(zoom: Double) {
        maxZoom = zoom
    }

    @Implementation
    protected fun nativeGetMaxZoom(): Double = maxZoom

    @Implementation
    protected fun nativeSetMinPitch(pitch: Double) {
        minPitch = pitch
    }

    @Implementation
    protected fun nativeGetMinPitch(): Double = minPitch

    @Implementation
    protected fun nativeSetMaxPitch(pitch: Double) {
        maxPitch = pitch
    }

    @Implementation
    protected fun nativeGetMaxPitch(): Double = maxPitch

    /** The camera that fits the bounds inside the padded view (bearing and pitch kept as given). */
    @Implementation
    protected fun nativeGetCameraForLatLngBounds(bounds: LatLngBounds, top: Double, left: Double, bottom: Double,
                                                 right: Double, bearing: Double, pitch: Double): CameraPosition {
        val west = x(bounds.longitudeWest)
        val east = x(bounds.longitudeEast)
        val north = y(bounds.latitudeNorth)
        val south = y(bounds.latitudeSouth)
        // Zoom is the base-2 log of the smaller of the horizontal and vertical room-to-span
        // ratios. For example, with a 512-wide view, no padding, longitudes -90..90 and no
        // latitude span, the ratio is 512/(0.5·512)=2 against infinity, so the zoom is 1.
        val fit = log2(min((width - left - right) / ((east - west) * TILE), (height - top - bottom) / ((south - north) * TILE)))
        // NaN arises when padding leaves negative room. A single point gives infinity, which is
        // clamped to maxZoom.
        val zoom = if (fit.isNaN()) minZoom else fit.coerceIn(minZoom, maxZoom)
        val world = TILE * 2.0.pow(zoom)
        // Uneven padding shifts the centre. More left padding moves it west, so the bounds sit
        // right of the view centre.
        val cx = (west + east) / 2 - (left - right) / 2 / world
        val cy = (north + south) / 2 - (top - bottom) / 2 / world
        return CameraPosition(LatLng(lat(cy), lng(cx)), zoom, pitch, bearing, null)
    }

    // Projection, in the native core's density-independent units.

    private fun world() = TILE * 2.0.pow(zoom)
    private fun x(lng: Double) = (lng + 180.0) / 360.0
    /**
     * Normalised Mercator: latitude 0 gives 0.5, and north gives smaller y, down to 0 at MAX_LAT.
     */
    private fun y(lat: Double) = (1 - ln(tan(PI / 4 + Math.toRadians(lat.coerceIn(-MAX_LAT, MAX_LAT)) / 2)) / PI) / 2
    private fun lng(x: Double) = x * 360.0 - 180.0
    private fun lat(y: Double) = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y))) - PI / 2)

    private fun pixel(lat: Double, lng: Double): PointF {
        // For example, in a 400×800 view at zoom 0 (world 512) centred on 0,0, longitude 90 gives
        // dx=(0.75−0.5)·512=128, so the pixel is (328, 400).
        val dx = (x(lng) - x(this.lng)) * world()
        val dy = (y(lat) - y(this.lat)) * world()
        val a = Math.toRadians(bearing)
        return PointF((width / 2 + dx * cos(a) + dy * sin(a)).toFloat(), (height / 2 - dx * sin(a) + dy * cos(a)).toFloat())
    }

    private fun latLng(px: Double, py: Double): LatLng {
        val rx = px - width / 2
        val ry = py - height / 2
        val a = Math.toRadians(bearing)
        val dx = rx * cos(a) - ry * sin(a)
        val dy = rx * sin(a) + ry * cos(a)
        // Reverses pixel's rotation and offset. The resulting longitude is wrapped into -180..180.
        return LatLng(lat(y(this.lat) + dy / world()), (lng(x(this.lng) + dx / world()) + 180.0).mod(360.0) - 180.0)
    }

    @Implementation
    protected fun nativePixelForLatLng(lat: Double, lng: Double): PointF = pixel(lat, lng)

    @Implementation
    protected fun nativeLatLngForPixel(x: Float, y: Float): LatLng = latLng(x.toDouble(), y.toDouble())

    @Implementation
    protected fun nativePixelsForLatLngs(input: DoubleArray, output: DoubleArray, pixelRatio: Float) {
        // Values come in pairs, latitude then longitude. Integer division skips an odd trailing
        // value.
        for (i in 0 until input.size / 2) {
            val p = pixel(input[2 * i], input[2 * i + 1])
            // pixel works in density-independent units, so the output is scaled up to device
            // pixels.
            output[2 * i] = p.x.toDouble() * pixelRatio
            output[2 * i + 1] = p.y.toDouble() * pixelRatio
        }
    }

    @Implementation
    protected fun nativeLatLngsForPixels(input: DoubleArray, output: DoubleArray, pixelRatio: Float) {
        for (i in 0 until input.size / 2) {
            // Input pixels are scaled down to units before inverting.
            val l = latLng(input[2 * i] / pixelRatio, input[2 * i + 1] / pixelRatio)
            output[2 * i] = l.latitude
            output[2 * i + 1] = l.longitude
        }
    }

    /**
     * At latitude 0 and zoom 0 this gives 2π·6378137/512 ≈ 78271.5 metres per unit.
     */
    @Implementation
    protected fun nativeGetMetersPerPixelAtLatitude(lat: Double, zoom: Double): Double =
        cos(Math.toRadians(lat)) * 2 * PI * 6378137.0 / (TILE * 2.0.pow(zoom))

    // Style: sources, layers, images.

    @Implementation
    protected fun nativeAddSource(source: Source, pointer: Long) {
        // Adding a source id that already exists throws, as the native core does.
        if (source.id in sources) throw CannotAddSourceException("Source ${source.id} already exists")
        sources[source.id] = source
    }

    @Implementation
    protected fun nativeRemoveSource(source: Source, pointer: Long): Boolean {
        // A source still used by a layer stays.
        if (layers.any { it.sourceIdOf() == source.id }) return false
        // Returns false when the id is not in this style.
        return sources.remove(source.id) != null
    }

    @Implementation
    protected fun nativeGetSource(id: String): Source? = sources[id]

    @Implementation
    protected fun nativeGetSources(): Array<Source> = sources.values.toTypedArray()

    private fun insert(pointer: Long, index: (Int) -> Int) {
        // Layers are found only through the pointer their initialize stored. An unknown pointer or
        // a duplicate id throws.
        val layer = ShadowMapLibreLayer.byPointer[pointer] ?: throw CannotAddLayerException("No layer")
        if (layers.any { it.id == layer.id }) throw CannotAddLayerException("Layer ${layer.id} already exists")
        // Out-of-range indices are clamped. On three layers, 99 appends at 3 and -5 inserts at 0.
        layers.add(index(layers.size).coerceIn(0, layers.size), layer)
    }

    /** Below [before], or on top when no layer has that id. */
    @Implementation
    protected fun nativeAddLayer(pointer: Long, before: String?) =
        insert(pointer) { size -> layers.indexOfFirst { it.id == before }.takeIf { it >= 0 } ?: size }

    /**
     * One past the named layer's index, or on top when no layer has that id.
     */
    @Implementation
    protected fun nativeAddLayerAbove(pointer: Long, above: String?) =
        insert(pointer) { size -> layers.indexOfFirst { it.id == above }.takeIf { it >= 0 }?.plus(1) ?: size }

    /**
     * The requested index is used as given and clamped by insert.
     */
    @Implementation
    protected fun nativeAddLayerAt(pointer: Long, index: Int) = insert(pointer) { index }

    /**
     * Returns false when the pointer is unknown or its layer is not in this style.
     */
    @Implementation
    protected fun nativeRemoveLayer(pointer: Long): Boolean = layers.remove(ShadowMapLibreLayer.byPointer[pointer])

    /**
     * Returns false for an index outside the list instead of throwing.
     */
    @Implementation
    protected fun nativeRemoveLayerAt(index: Int): Boolean = index in layers.indices && layers.removeAt(index) != null

    @Implementation
    protected fun nativeGetLayer(id: String): Layer? = layers.firstOrNull { it.id == id }

    @Implementation
    protected fun nativeGetLayers(): Array<Layer> = layers.toTypedArray()

    @Implementation
    protected fun nativeAddImages(images: Array<Image>) {
        // Keyed by the Image's name field, so adding an image again under the same name replaces
        // the earlier one.
        for (image in images) this.images[ReflectionHelpers.getField(image, "name")] = image
    }

    @Implementation
    protected fun nativeRemoveImage(name: String) {
        images.remove(name)
    }

    // The legacy annotations (markers, polylines) are not used: a query finds none.

    @Implementation
    protected fun nativeQueryPointAnnotations(rect: RectF): LongArray = LongArray(0)

    @Implementation
    protected fun nativeQueryShapeAnnotations(rect: RectF): LongArray = LongArray(0)

    /** The symbols whose icon box holds the point, topmost first, in the layers named (all when none are); the filter is not applied. */
    @Implementation
    protected fun nativeQueryRenderedFeaturesForPoint(x: Float, y: Float, layerIds: Array<String>?, filter: Array<Any>?): Array<Feature> {
        // Only visible symbol layers backed by a GeoJSON source in this style are searched. Within
        // a source, later features are tested first.
        val hits = ArrayList<Feature>()
        for (layer in layers.asReversed()) {
            if (layer !is SymbolLayer || (!layerIds.isNullOrEmpty() && layer.id !in layerIds)) continue
            val shadow = Shadow.extract<ShadowMapLibreLayer>(layer)
            if (shadow.layout["visibility"] == "none") continue
            val source = sources[shadow.source] as? org.maplibre.android.style.sources.GeoJsonSource ?: continue
            for (feature in Shadow.extract<ShadowGeoJsonSource>(source).features.asReversed()) {
                if (iconBox(feature)?.contains(x, y) == true) hits.add(feature)
            }
        }
        return hits.toTypedArray()
    }

    /** Where a point feature's icon lies: its image's size times icon-size, placed by icon-anchor and icon-offset. */
    private fun iconBox(feature: Feature): RectF? {
        // Only point features with an icon-image that is present in this style can be hit.
        val point = feature.geometry() as? Point ?: return null
        fun property(key: String) = feature.getProperty(key)?.takeUnless { it.isJsonNull }
        val image = images[property("icon-image")?.asString ?: return null] ?: return null
        val size = property("icon-size")?.asFloat ?: 1f
        // A bitmap without a density (the host's own) is taken at one pixel a unit.
        val ratio = ReflectionHelpers.getField<Float>(image, "pixelRatio").takeIf { it > 0f } ?: 1f
        // For example, a 64×64 image with pixelRatio 2 and icon-size 1.5 is 48 units wide.
        val w = ReflectionHelpers.getField<Int>(image, "width") / ratio * size
        val h = ReflectionHelpers.getField<Int>(image, "height") / ratio * size
        val at = pixel(point.latitude(), point.longitude())
        val anchor = property("icon-anchor")?.asString ?: "center"
        val offset = property("icon-offset")?.asJsonArray
        // The offset is scaled by icon-size. With the centre anchor and the point at (200,400),
        // the 48-unit box spans 176..224 on each axis.
        var left = at.x - w / 2 + (offset?.get(0)?.asFloat ?: 0f) * size
        var top = at.y - h / 2 + (offset?.get(1)?.asFloat ?: 0f) * size
        if (anchor.contains("left")) left += w / 2
        if (anchor.contains("right")) left -= w / 2
        if (anchor.startsWith("top")) top += h / 2
        // "bottom" lifts the box by half its height, so it spans 352..400 and the icon sits above
        // the point.
        if (anchor.startsWith("bottom")) top -= h / 2
        return RectF(left, top, left + w, top + h)
    }

    /**
     * Reads the source id kept on the layer's shadow.
     */
    private fun Layer.sourceIdOf() = Shadow.extract<ShadowMapLibreLayer>(this).source

    companion object {
        /**
         * Tile size in units at zoom 0, so the world is 512·2^zoom units across.
         */
        private const val TILE = 512.0
        /**
         * The Mercator latitude limit. Clamping to it keeps y within 0..1.
         */
        private const val MAX_LAT = 85.051128779806604
    }
}
