/*
 * Draws an image over an oval background and takes both colours from overridable getters.
 */
package ru.evtatia.sdk.gui.widgetV2.image

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A vector icon on a faded round background; subclasses give the two colours.
 */
open class IconVectorFadeView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The getters run during construction, before a subclass's own properties are set, so
     * overrides must not depend on them; the colours are applied only once.
     */
    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            color = getBackgroundColor()
        }
        imageTintList = getImageColor()
    }

    open fun getBackgroundColor(): ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)

    open fun getImageColor(): ColorStateList = ColorStateList.valueOf(Color.BLACK)
}
