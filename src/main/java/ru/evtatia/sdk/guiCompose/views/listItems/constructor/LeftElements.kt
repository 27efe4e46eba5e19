/*
 * Renders a left element: IconElement draws an Icon with the enabled flag, every other variant
 * draws nothing.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.constructor

import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.icons.Icon

@Composable
fun LeftElement.View(enabled: Boolean) {
    when (this) {
        is LeftElement.IconElement -> Icon(
            icon = icon,
            enabled = enabled
        )
        else -> {}
    }
}
