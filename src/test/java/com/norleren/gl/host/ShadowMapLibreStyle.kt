// Stand-in for the native peers of MapLibre's style sources and layers (MapLibre's native core;
// the renderer is not rebuilt): Robolectric, the app's host here, cannot load libmaplibre.so. A
// source keeps its id and, for GeoJSON, the features the Java side last set; a layer keeps its id,
// source id and the layout/paint properties set on it, and gets a pointer the map stand-in
// (ShadowNativeMapView) finds it by. Registered in robolectric.properties.
package com.norleren.gl.host

import com.google.gson.JsonParser
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.Source
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Geometry
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

@Implements(Source::class)
open class ShadowMapLibreSource {
    var name: String? = null

    @Implementation
    protected fun nativeGetId(): String? = name
}

@Implements(GeoJsonSource::class)
class ShadowGeoJsonSource : ShadowMapLibreSource() {
    /** The features as the Java side last set them. */
    var features: List<Feature> = emptyList()
        private set

    @Implementation
    protected fun initialize(sourceId: String, options: Any?) {
        name = sourceId
    }

    @Implementation
    protected fun nativeSetGeoJsonString(json: String) {
        features = when (JsonParser.parseString(json).asJsonObject["type"]?.asString) {
            "FeatureCollection" -> FeatureCollection.fromJson(json).features().orEmpty()
            "Feature" -> listOf(Feature.fromJson(json))
            else -> listOf(Feature.fromJson("{\"type\":\"Feature\",\"geometry\":$json}"))
        }
    }

    @Implementation
    protected fun nativeSetFeatureCollection(collection: FeatureCollection) {
        features = collection.features().orEmpty()
    }

    @Implementation
    protected fun nativeSetFeature(feature: Feature) {
        features = listOf(feature)
    }

    @Implementation
    protected fun nativeSetGeometry(geometry: Geometry) {
        features = listOf(Feature.fromGeometry(geometry))
    }
}

@Implements(Layer::class)
open class ShadowMapLibreLayer {
    @RealObject
    private lateinit var layer: Layer
    var name: String? = null
    var source: String? = null
    val layout = HashMap<String, Any?>()
    val paint = HashMap<String, Any?>()

    /** What a layer type's native initialize does: names the layer and gives it its pointer. */
    protected fun attach(layerId: String, sourceId: String?) {
        name = layerId
        source = sourceId
        val pointer = byPointer.size + 1L
        ReflectionHelpers.setField(layer, "nativePtr", pointer)
        byPointer[pointer] = layer
    }

    @Implementation
    protected fun nativeGetId(): String? = name

    @Implementation
    protected fun nativeGetSourceId(): String? = source

    @Implementation
    protected fun nativeSetLayoutProperty(name: String, value: Any?) {
        layout[name] = value
    }

    @Implementation
    protected fun nativeSetPaintProperty(name: String, value: Any?) {
        paint[name] = value
    }

    @Implementation
    protected fun nativeGetVisibility(): Any = layout["visibility"] ?: "visible"

    companion object {
        /** Layers by the pointer the map is handed. */
        val byPointer = HashMap<Long, Layer>()
    }
}

@Implements(SymbolLayer::class)
class ShadowSymbolLayer : ShadowMapLibreLayer() {
    @Implementation
    protected fun initialize(layerId: String, sourceId: String?) = attach(layerId, sourceId)
}

@Implements(LineLayer::class)
class ShadowLineLayer : ShadowMapLibreLayer() {
    @Implementation
    protected fun initialize(layerId: String, sourceId: String?) = attach(layerId, sourceId)
}

@Implements(FillLayer::class)
class ShadowFillLayer : ShadowMapLibreLayer() {
    @Implementation
    protected fun initialize(layerId: String, sourceId: String?) = attach(layerId, sourceId)
}
