/*
 * Detail list item that replaces the base view's image with the auth-themed IconVectorFadeView.
 */
package ru.evtatia.sdk.auth.ui

import android.content.Context
import android.util.AttributeSet
import ru.evtatia.sdk.gui.widgetV2.list.item_detail.ItemDetailView

internal class ItemVectorFadeDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ItemDetailView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * The icon is built with only the context, so it takes the default iconVectorFadeViewStyle.
     */
    override fun createImageView(): IconVectorFadeView = IconVectorFadeView(context)
}
