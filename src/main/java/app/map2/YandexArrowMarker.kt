/*
 * Adapts a Yandex MapKit placemark to ArrowMarker, converting positions with toYandexPoint and
 * showing heading by redrawing the icon rather than rotating the placemark.
 */
package app.map2

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.PointF
import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.R
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.RotationType
import com.yandex.runtime.image.ImageProvider
import app.geoloc.ui.rotateBitmap
import java.lang.ref.WeakReference

class YandexArrowMarker(private val placemark: PlacemarkMapObject, private val resources: WeakReference<Resources>): ArrowMarker {
    override fun setPosition(value: LatLng) {
        placemark.geometry = value.toYandexPoint()
    }

    override fun setVisible(visible: Boolean) {
        placemark.isVisible = visible
    }

    override fun setRotation(rotation: Float) {
        // Resources are held weakly; once they are collected, rotation changes are skipped without
        // error.
        val res = resources.get() ?: return
        // Each call decodes R.drawable.arrow2 again and wraps the rotated copy in a new
        // ImageProvider.
        val bitmap = BitmapFactory.decodeResource(res, R.drawable.arrow2)
        val rotatedBitmap = bitmap.rotateBitmap(rotation)
        val imageProvider = ImageProvider.fromBitmap(rotatedBitmap)
        placemark.setIcon(imageProvider, IconStyle().apply {
            // Uses a centered anchor, a flat icon with the ROTATE type, and z-index -999, so it
            // sits under placemarks with a higher z-index in the same layer.
            setAnchor(PointF(0.5f, 0.5f))
            setFlat(true)
            setRotationType(RotationType.ROTATE)
            setZIndex(-999f)
        })
    }

    override fun remove() {
        placemark.remove()
    }
}
