/*
 * Renders a list item's right element: ActionElement draws a centered, padded action icon tinted
 * with the theme's primary content colour, but only while enabled, and any other variant draws
 * nothing.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.constructor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import ru.evtatia.sdk.guiCompose.R
import ru.evtatia.sdk.guiCompose.theme.AppTheme

@Composable
fun RightElement.View(
    modifier: Modifier,
    enabled: Boolean
) {
    when (this) {
        is RightElement.ActionElement -> {
            ActionRightElement(
                modifier = modifier,
                enabled = enabled
            )
        }
        else -> {}
    }
}

@Composable
private fun ActionRightElement(
    modifier: Modifier,
    enabled: Boolean
) {
    // A disabled action element emits no Box at all, so the caller's modifier and the padding take
    // no space.
    if (!enabled) return
    Box(
        modifier = modifier.padding(AppTheme.spacings.ix2()),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        // A null contentDescription leaves the icon without a spoken label.
        Icon(
            painter = painterResource(id = R.drawable.ic_action),
            contentDescription = null,
            tint = AppTheme.colors.primary().content()
        )
    }
}

private val colorWhite = Color(0xFFFFFFFF)
private val colorGrayLight = Color(0xFF7C51FE)
private val colorGray = Color(0xFF72C6FF)
