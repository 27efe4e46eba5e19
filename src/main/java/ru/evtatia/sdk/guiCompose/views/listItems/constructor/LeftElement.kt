package ru.evtatia.sdk.guiCompose.views.listItems.constructor

import androidx.compose.ui.graphics.painter.Painter

/**
 * What a list item shows at its start.
 */
sealed class LeftElement {
    data class IconElement(val icon: Painter) : LeftElement()
}
