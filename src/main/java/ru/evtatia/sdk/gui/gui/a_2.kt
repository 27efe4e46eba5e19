package ru.evtatia.sdk.gui.gui

import ru.evtatia.sdk.guiCompose.R

/**
 * The gui kit's style attributes: [t] is the default style of the vector icon views.
 */
object a_2 {
    @JvmField
    val t: Int = R.attr.evtatia_iconVectorFadeViewStyle
}
