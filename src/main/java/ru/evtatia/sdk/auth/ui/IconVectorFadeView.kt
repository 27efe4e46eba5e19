/*
 * Icon view for auth screens. It keeps the GUI library's fade icon but replaces its background and
 * image tints with single colours from ColorScheme.
 */
package ru.evtatia.sdk.auth.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import ru.evtatia.sdk.gui.gui.GuiAttrs

internal class IconVectorFadeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = GuiAttrs.iconVectorFadeViewStyle
) : ru.evtatia.sdk.gui.widgetV2.image.IconVectorFadeView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * valueOf gives one colour for every view state, so pressed or disabled states get no separate
     * tint. The colour is read from context on each call.
     */
    override fun getBackgroundColor(): ColorStateList =
        ColorStateList.valueOf(
            ColorScheme.getSecondaryGhostColor(context)
        )

    override fun getImageColor(): ColorStateList =
        ColorStateList.valueOf(
            ColorScheme.getThirdAccentColorForIcon(context)
        )
}
