package com.norleren.gl.maps

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.PropertyValue
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.Source
import org.maplibre.geojson.Point
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Keeps source, layer and image settings so applyToStyle can rebuild them on a new Style; the map
 * is updated too when mapboxMap.style is non-null.
 */
class StyleLayerManager(private val mapboxMap: MapLibreMap){

    data class SourceConfig(
        val id: String,
        val type: SourceType,  // source type
        val data: String       // geojson string or other data depending on type
    )

    data class LayerConfig(
        val id: String,
        val sourceId: String,
        val type: LayerType,
        val properties: List<PropertyValue<*>> // layer styling, colors etc.
    )

    enum class SourceType {
        GEOJSON
        // add other source types if needed
    }

    enum class LayerType {
        FILL,
        LINE
        // add other layer types if needed
    }

    /**
     * Kept in insertion order, which applyToStyle replays. Ids are not checked for duplicates.
     */
    private val layerConfigs = mutableListOf<LayerConfig>()
    private val sourceConfigs = mutableListOf<SourceConfig>()
    private val images = mutableMapOf<String, Bitmap>()
    private val drawables = mutableMapOf<String, Drawable>()

    private fun createLayer(layerConfig: LayerConfig): Layer? {
        return when (layerConfig.type) {
            LayerType.FILL -> FillLayer(layerConfig.id, layerConfig.sourceId).apply {
                layerConfig.properties.forEach { setProperties(it) }
            }
            LayerType.LINE -> LineLayer(layerConfig.id, layerConfig.sourceId).apply {
                layerConfig.properties.forEach { setProperties(it) }
            }
            // Add other layer types if needed
        }
    }

    private fun createSource(sourceConfig: SourceConfig): Source? {
        return when (sourceConfig.type) {
            SourceType.GEOJSON -> GeoJsonSource(sourceConfig.id, sourceConfig.data)
            // Add other types if needed
        }
    }

    fun addImage(key: String, bitmap: Bitmap) {
        images[key] = bitmap
        mapboxMap.style?.addImage(key, bitmap)
    }

    fun addDrawable(key: String, drawable: Drawable) {
        drawables[key] = drawable
        mapboxMap.style?.addImage(key, drawable)
    }

    /**
     * The config is recorded even when mapboxMap.style is null, so a later applyToStyle still adds
     * the layer.
     */
    fun addLayer(layerConfig: LayerConfig) {
        layerConfigs.add(layerConfig)
        // Optionally update map style directly if needed
        if (mapboxMap.style != null) {
            val layer = createLayer(layerConfig)
            if (layer != null) {
                mapboxMap.style?.addLayerBelow(layer, "mapbox-android-symbol-layer-1")
            }
        }
    }

    /**
     * Recorded first, so the source comes back on applyToStyle even if the map had nothing to add
     * it to.
     */
    fun addSource(sourceConfig: SourceConfig) {
        sourceConfigs.add(sourceConfig)
        mapboxMap.style?.let {
            val source = createSource(sourceConfig)
            if (source != null) it.addSource(source)
        }
    }

    /**
     * A flat-earth approximation, good for small radii. Example: 1000 m gives about 0.00898
     * degrees on the term added to center.latitude; at center.latitude = 60 the cosine is 0.5, so the other
     * offset doubles to about 0.01797 degrees. numPoints of 0 gives an empty list, and the first
     * point is not repeated at the end.
     */
    fun createCirclePoints(
        center: LatLng,
        radiusInMeters: Double,
        numPoints: Int
    ): List<Point> {
        val earthRadius = 6378137.0 // meters
        val points = mutableListOf<Point>()

        for (i in 0 until numPoints) {
            val angle = 2.0 * PI * i / numPoints
            val dx = radiusInMeters / earthRadius * cos(angle)
            // Dividing by the cosine widens this offset as the cosine shrinks, and it grows
            // without bound as the cosine nears zero.
            val dy = radiusInMeters / (earthRadius * cos(Math.toRadians(center.latitude))) * sin(angle)

            val lat = center.latitude + Math.toDegrees(dx)
            val lng = center.longitude + Math.toDegrees(dy)

            points.add(Point.fromLngLat(lng, lat))
        }
        return points
    }

    fun removeLayer(layerId: String) {
        // Remove from map style immediately
        mapboxMap.style?.removeLayer(layerId)

        // Find and remove from your local list
        val index = layerConfigs.indexOfFirst { it.id == layerId }
        // Only the first config with this id is dropped; any duplicates stay and are re-added by
        // applyToStyle.
        if (index != -1) {
            layerConfigs.removeAt(index)
        }
    }

    fun removeSource(sourceId: String) {
        // Remove from map style immediately
        mapboxMap.style?.removeSource(sourceId)

        // Find and remove from your local list
        val index = sourceConfigs.indexOfFirst { it.id == sourceId }
        if (index != -1) {
            sourceConfigs.removeAt(index)
        }
    }

    /**
     * Layers refer to sources by id, so a source must exist before any layer that names it.
     */
    fun applyToStyle(style: Style) {
        // Add sources first
        sourceConfigs.forEach { sourceConfig ->
            val source = createSource(sourceConfig)
            if (source != null) {
                style.addSource(source)
            }
        }

        // Then add layers
        layerConfigs.forEach { layerConfig ->
            createLayer(layerConfig)?.let {
                style.addLayer(it)
            }
        }

        // ✅ Re-add bitmaps
        images.forEach { (key, bitmap) ->
            style.addImage(key, bitmap)
        }

        drawables.forEach { (key, drawable) ->
            style.addImage(key, drawable)
        }
    }

    /**
     * "visible" and "none" are the style-spec visibility values. If no layer has this id, nothing
     * happens.
     */
    fun setLayerVisible(layerId: String, visible: Boolean) {
        val layer = mapboxMap.style?.getLayer(layerId)
        layer?.setProperties(
            PropertyFactory.visibility(
                if (visible) "visible" else "none"
            )
        )
    }

    fun updateImage(key: String, newImage: Bitmap) {
        // Stored first so that applyToStyle re-adds the newest bitmap.
        images[key] = newImage
        mapboxMap.style?.removeImage(key)
        mapboxMap.style?.addImage(key, newImage)
    }

    /**
     * Errors are swallowed, and a source that is missing or not a GeoJsonSource is left unchanged.
     */
    fun updateSourceData(sourceId: String, data: String) {
        try {
            val source = mapboxMap.style?.getSource(sourceId)
            (source as? GeoJsonSource)?.setGeoJson(data)
        } catch (_: Exception) {}
    }
}
