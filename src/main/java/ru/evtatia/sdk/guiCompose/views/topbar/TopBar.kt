/*
 * Builds a Material top app bar styled by the SDK's theme. Both public TopBarDefault overloads
 * forward to the private TopBar: one passes caller-supplied title content straight through, and
 * the other passes a string that TitleTopBar wraps in a single-line Text. TopBar lays out, in
 * order, an optional clickable navigation icon, a title row that fills the remaining width, and a
 * row of actions packed at the end. All of this sits inside a nested theme whose mode depends on
 * an always-black flag, and both public overloads set that flag to false.
 */
package ru.evtatia.sdk.guiCompose.views.topbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.R
import ru.evtatia.sdk.guiCompose.theme.AppTheme
import ru.evtatia.sdk.guiCompose.theme.AppThemeProvider
import ru.evtatia.sdk.guiCompose.theme.ThemeMode

/**
 * Slot-based overload, where the caller draws the title itself. By default it shows a back arrow
 * whose click does nothing, uses the theme's main background colours and has no elevation. Passing
 * null for navigationIcon removes both the icon and the spacer after it.
 */
@Suppress("LongMethod", "LongParameterList", "CompositionLocalAllowlist", "CyclomaticComplexMethod")
@Composable
fun TopBarDefault(
    modifier: Modifier = Modifier,
    navigationIcon: Painter? = painterResource(R.drawable.ic_arrow_back),
    navigationContentDescription: String? = null,
    onNavigationClick: () -> Unit = {},
    titleContent: @Composable RowScope.() -> Unit = {},
    actions: @Composable (RowScope.() -> Unit) = {},
    backgroundColor: Color = AppTheme.colors.background.main,
    contentColor: Color = AppTheme.colors.background.onMain,
    hasElevation: Boolean = false
) {
    TopBar(
        modifier = modifier,
        navigationIcon = navigationIcon,
        navigationContentDescription = navigationContentDescription,
        onNavigationClick = onNavigationClick,
        titleContent = titleContent,
        actions = actions,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        hasElevation = hasElevation,
        alwaysBlack = false
    )
}

/**
 * String-title overload; TitleTopBar turns the string into text, and callers of this overload
 * cannot reach the always-black mode.
 */
@Suppress("LongMethod", "LongParameterList", "CompositionLocalAllowlist")
@Composable
fun TopBarDefault(
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: Painter? = painterResource(R.drawable.ic_arrow_back),
    navigationContentDescription: String? = null,
    onNavigationClick: () -> Unit = {},
    actions: @Composable (RowScope.() -> Unit) = {},
    backgroundColor: Color = AppTheme.colors.background.main,
    contentColor: Color = AppTheme.colors.background.onMain,
    hasElevation: Boolean = false
) {
    TitleTopBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        navigationContentDescription = navigationContentDescription,
        onNavigationClick = onNavigationClick,
        actions = actions,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        hasElevation = hasElevation,
        isAlwaysBlack = false
    )
}

/**
 * The title is nullable here. When it is null, the title row is still composed but left empty, and
 * because that row keeps its weight the actions stay at the end.
 */
@Suppress("LongParameterList")
@Composable
private fun TitleTopBar(
    title: String?,
    modifier: Modifier,
    navigationIcon: Painter?,
    navigationContentDescription: String?,
    onNavigationClick: () -> Unit,
    actions: @Composable (RowScope.() -> Unit),
    backgroundColor: Color,
    contentColor: Color,
    hasElevation: Boolean,
    isAlwaysBlack: Boolean
) {
    TopBar(
        modifier = modifier,
        navigationIcon = navigationIcon,
        navigationContentDescription = navigationContentDescription,
        onNavigationClick = onNavigationClick,
        titleContent = {
            if (title != null) {
                // maxLines = 1 with Ellipsis cuts a long title to one line ending in "…", and the
                // end padding keeps a gap between the title and the actions row.
                Text(
                    text = title,
                    modifier = Modifier
                        .testTag("TopBar.title")
                        .padding(end = AppTheme.dimens.contentPadding),
                    color = if (isAlwaysBlack) contentColor else AppTheme.colors.content.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.title1,
                )
            }
        },
        actions = actions,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        hasElevation = hasElevation,
        alwaysBlack = isAlwaysBlack
    )
}

@Suppress("LongParameterList", "LongMethod", "CompositionLocalAllowlist")
@Composable
private fun TopBar(
    modifier: Modifier,
    navigationIcon: Painter?,
    navigationContentDescription: String?,
    onNavigationClick: () -> Unit,
    titleContent: @Composable RowScope.() -> Unit,
    actions: @Composable (RowScope.() -> Unit),
    backgroundColor: Color,
    contentColor: Color,
    hasElevation: Boolean,
    alwaysBlack: Boolean,
) {
    // Elevation is either the theme's elevation or 0.dp, so the default bar casts no shadow.
    TopAppBar(
        modifier = modifier.testTag("TopBar.root"),
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = if (hasElevation) {
            AppTheme.dimens.elevation
        } else {
            0.dp
        },
        contentPadding = PaddingValues(horizontal = AppTheme.dimens.contentPadding)
    ) {
        // Everything inside the bar, including the caller's title and actions lambdas, is composed
        // under this theme mode.
        AppThemeProvider(
            if (alwaysBlack) {
                ThemeMode.AlwaysBlack
            } else {
                ThemeMode.Colored
            }
        ) {
            // Sets the content colour and forces alpha to 1f. Icon and other children that take
            // their colour from these locals then draw in contentColor at full opacity, instead of
            // Material's default content alpha.
            CompositionLocalProvider(
                LocalContentColor provides contentColor,
                LocalContentAlpha provides 1f
            ) {
                if (navigationIcon != null) {
                    // remember keeps the same interaction source across recompositions, so an
                    // in-progress press or ripple is not reset when the bar recomposes.
                    val interactionSource = remember { MutableInteractionSource() }
                    Icon(
                        painter = navigationIcon,
                        contentDescription = navigationContentDescription,
                        modifier = Modifier
                            .testTag("TopBar.navigation")
                            .clickable(
                                interactionSource = interactionSource,
                                indication = rememberRipple(bounded = false),
                                onClick = onNavigationClick
                            )
                    )
                    // Acts only as a fixed horizontal gap of navigationIconSpacing between the
                    // icon and the title.
                    Spacer(Modifier.padding(end = AppTheme.dimens.navigationIconSpacing))
                }
                // weight(1f) gives this row all the width left after the icon and the actions row,
                // which pushes the actions to the end. weight is available because TopAppBar's
                // content lambda runs in a RowScope.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    titleContent()
                }
                // spacedBy puts contentPadding between neighbouring actions, and Alignment.End
                // packs them against the end edge when they need less room than the row has.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppTheme.dimens.contentPadding, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    actions()
                }
            }
        }
    }
}
