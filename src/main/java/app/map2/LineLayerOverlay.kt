/*
 * Removes a line drawn as a style layer plus its source; the key names the source and also yields
 * the layer id.
 */
package app.map2

import com.norleren.gl.maps.DashedSegment
import com.norleren.gl.maps.StyleLayerManager

class LineLayerOverlay(
    private val style: StyleLayerManager,
    private val key: String
) : DashedSegment {
    private val layerId: String = "line-layer-$key"

    override fun remove() {
        style.removeLayer(layerId)
        style.removeSource(key)
    }
}
