// Stand-in for Anko (not served here): write-only view properties and colour helpers.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property has no getter")

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)
var TextView.textResource: Int
    get() = noGetter()
    set(v) = setText(v)
var TextView.textAppearance: Int
    get() = noGetter()
    set(v) = setTextAppearance(v)
var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)
var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)
var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }
var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)
var View.horizontalPadding: Int
    get() = noGetter()
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

/** The colour with its alpha set to 0xff. */
val Int.opaque: Int get() = this or 0xff000000.toInt()
/** The colour with its alpha replaced by [alpha] (0..255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00ffffff) or (alpha shl 24)
