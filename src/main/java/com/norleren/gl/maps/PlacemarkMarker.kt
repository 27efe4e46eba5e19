/*
 * Implements MapMarker over a Yandex MapKit placemark and circle, so one zone flag can be redrawn,
 * shown, hidden or removed as a unit. The placemark carries the label bitmap and the circle shows
 * the area.
 */
package com.norleren.gl.maps

import app.geoloc.ui.rotateBitmap
import app.map2.remove
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.image.ImageProvider

class YandexFlagOverlay(
    private val flag: PlacemarkMapObject,
    private val circle: CircleMapObject,
    private val flagText: String,
    private val flagEnabled: Boolean

) : MapMarker {

    override fun refreshIcon(isRoutePoint: Boolean) {
        // The label is redrawn with the new background and rotated -23.74 degrees before it
        // replaces the placemark icon.
        val bitmap = MapMarker.createLabelBitmap(flagText, isRoutePoint).rotateBitmap(-23.74f)
        flag.setIcon(
            ImageProvider.fromBitmap(bitmap)
        )
    }

    override fun remove() {
        flag.remove()
        circle.remove()
    }

    override fun setVisible(b: Boolean) {
        flag.setVisible(b)
        circle.setVisible(b)
    }

    override fun setDraggable(draggable: Boolean) {
        // Only the placemark becomes draggable; the circle stays where it is.
        flag.setDraggable(draggable)
    }
}
