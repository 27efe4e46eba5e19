/*
 * Wraps a Google Maps flag marker and its circle as one MapMarker, so visibility and removal apply
 * to both, while dragging and icon refresh touch only the flag.
 */
package com.norleren.gl.maps

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker

class FlagOverlay(private val flag: Marker, private val circle: Circle, private val highlighted: Boolean, private val flagText: String): MapMarker {

    override fun setDraggable(draggable: Boolean) {
        flag.isDraggable = draggable
    }

    override fun refreshIcon(highlighted: Boolean) {
        // The label icon is redrawn from the stored text, using the highlight flag passed in
        // rather than the one given at construction.
        flag.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarker.createLabelBitmap(flagText, highlighted)))
    }

    override fun remove() {
        flag.remove()
        circle.remove()
    }

    override fun setVisible(visible: Boolean) {
        flag.isVisible = visible
        circle.isVisible = visible
    }
}
