/*
 * Pairs an osmdroid Marker with a Polygon on one MapView behind the MapMarker interface:
 * visibility and removal apply to both, while dragging and the icon apply to the marker alone.
 */
package com.norleren.gl.maps

import android.graphics.drawable.BitmapDrawable
import util.getAppInstance
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon

 class MarkerFlag(
    private val marker: Marker,
     private val polygon : Polygon,
     private val mapView: MapView,
     private val draggable : Boolean,
     private val flagText: String
) : MapMarker {
    override fun setDraggable(draggable: Boolean) {
        marker.setDraggable(draggable)
    }

    override fun refreshIcon(visibleStyle: Boolean) {

        // With no app instance the method returns early and the marker keeps its old icon.
        val context = getAppInstance()?:return
        val icon = BitmapDrawable(context.resources,MapMarker.createLabelBitmap(flagText,visibleStyle))
        marker.icon = icon
    }

    override fun setVisible(visible: Boolean) {
        marker.setVisible(visible)
        polygon.isVisible = visible
    }

    override fun remove() {
        marker.remove(mapView)
        mapView.overlays.remove(polygon)
    }

}
