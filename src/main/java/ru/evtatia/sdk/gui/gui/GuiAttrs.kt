package ru.evtatia.sdk.gui.gui

import ru.evtatia.sdk.guiCompose.R

/**
 * The gui kit's style attributes: [iconVectorFadeViewStyle] is the default style of the vector icon
 * views.
 */
object GuiAttrs {
    @JvmField
    val iconVectorFadeViewStyle: Int = R.attr.evtatia_iconVectorFadeViewStyle
}
