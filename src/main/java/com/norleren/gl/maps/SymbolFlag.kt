/*
 * Represents a flag as a MapLibre annotation Symbol plus a fill layer and circle source held by
 * StyleLayerManager under ids derived from key; visibility and removal act on both.
 */
package com.norleren.gl.maps

import android.util.Log
import org.maplibre.android.plugins.annotation.Symbol
import org.maplibre.android.plugins.annotation.SymbolManager

class SymbolFlag(
    private val symbol: Symbol,
    private val symbolManager: SymbolManager,
    private val key : String,
    private val style : StyleLayerManager,
    private val visible: Boolean,
    private val flagName: String,
) : MapMarker {
    /**
     * Example: key "a1" gives "circle-source-a1" and "fill-layer-a1".
     */
    private val circleSourceId = "circle-source-${key}"
    private val fillLayerId = "fill-layer-${key}"
    override fun setDraggable(draggable: Boolean) {
        symbol.setDraggable(draggable)
        symbolManager.update(symbol)
    }

    override fun refreshIcon(visibleStyle: Boolean) {
        Log.w("UpdateFlag","MLZ")
        // updateImage also stores the bitmap, so applyToStyle re-adds it after a style reload.
        style.updateImage(key,MapMarker.createLabelBitmap(flagName,visibleStyle))
    }

    override fun setVisible(visible: Boolean) {
        style.setLayerVisible(fillLayerId,visible)
        // Hiding sets icon opacity to zero instead of deleting the symbol; update pushes the
        // change to the manager.
        symbol.setIconOpacity( if (visible) 1f else 0f)
        symbolManager.update(symbol)
    }

    override fun remove() {
        style.removeLayer(fillLayerId)
        style.removeSource(circleSourceId)
        symbolManager.delete(symbol)
    }
}
