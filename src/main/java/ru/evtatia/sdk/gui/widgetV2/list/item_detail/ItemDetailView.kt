package ru.evtatia.sdk.gui.widgetV2.list.item_detail

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView

/**
 * A list row that starts with an image; subclasses choose the image view.
 */
open class ItemDetailView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        addView(createImageView())
    }

    open fun createImageView(): ImageView = AppCompatImageView(context)
}
