/*
 * Describes a map marker that carries a position and a timestamp, and draws the dot bitmap used
 * for point markers: a coloured disc filling the square, with a smaller white disc in its centre.
 */
package com.norleren.gl.maps

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import colors.getColor
import com.google.android.gms.maps.model.LatLng
import mapcore.MapMarker

interface MapTarget: MapMarker {

    val position: LatLng
    val timestamp: Long

    companion object FACTORY {
        fun createDotBitmap(
            size: Int
        ): Bitmap {
            val bitmap = Bitmap.createBitmap(
                size,
                size,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)

            val dotCenter = size / 2f

            val paint = Paint()

            // Draw the outer dot
            paint.color = 24311.getColor()
            canvas.drawCircle(dotCenter, dotCenter, dotCenter, paint)

            // Draw the inner filled circle
            paint.color = Color.WHITE
            // The inner radius is 7/12 of the outer; for size 24 the centre and outer radius are
            // 12 and the inner radius is 7, leaving a 5px coloured ring.
            canvas.drawCircle(dotCenter, dotCenter, 7 * dotCenter / 12, paint)

            return bitmap
        }
    }
}
