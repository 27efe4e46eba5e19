/*
 * Defines the marker contract for flag-style map elements and renders a geozone name into a label
 * bitmap that map backends use as an icon. The label is a TextView built outside any layout,
 * measured unconstrained, laid out at that size and drawn onto a bitmap of the same size.
 */
package com.norleren.gl.maps

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.map2.MapElement
import app.styling.ImageTinter
import com.norleren.gl.KGL
import com.norleren.gl.R

interface MapMarker : MapElement {

    companion object {
        fun createLabelBitmap(name: String, isRoutePoint: Boolean): Bitmap {
            // Needs a live KGL instance held by the accessor; the double !! throws if either the
            // reference or its target is gone.
            val kgl = KGL.accessor.instanceRef!!.get()!!
            val textView = TextView(kgl).apply {
                val background =
                    if (isRoutePoint) R.drawable.label_red else R.drawable.label_grey
                setBackgroundResource(background)
                text = name

                ImageTinter.tint(this, Color.WHITE)
                gravity = Gravity.CENTER


                // A size of 0 with UNSPECIFIED lets the text and background alone decide the
                // measured size.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )

                val heightSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )

                measure(widthSpec, heightSpec)
            }

            // ARGB_8888 keeps the space around the label background transparent.
            val bitmap = Bitmap.createBitmap(textView.measuredWidth, textView.measuredHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            // The view must be laid out before draw, or it would be drawn at zero size.
            textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
            textView.draw(canvas)
            return bitmap
        }
    }

    fun setDraggable(draggable: Boolean)
    fun refreshIcon(isRoutePoint: Boolean)
}
