/*
 * Draws a painter as a layout with no content, dimmed when disabled.
 */
package ru.evtatia.sdk.guiCompose.views.icons

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.Layout

private const val DISABLED_ALPHA = 0.38f

/**
 * Draws [icon] at its own size; a disabled icon is dimmed.
 */
@Composable
fun Icon(
    icon: Painter,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    // paint sizes to the painter's intrinsics by default and raises the minimum constraints to the
    // icon's size, so laying out at the minimum gives that size, clamped to the incoming bounds.
    Layout(
        content = {},
        modifier = modifier.paint(icon, alpha = if (enabled) 1f else DISABLED_ALPHA)
    ) { _, constraints ->
        layout(constraints.minWidth, constraints.minHeight) {}
    }
}
