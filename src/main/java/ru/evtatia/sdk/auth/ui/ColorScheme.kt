/*
 * Resolves the auth screens' colour resources through ContextCompat, so each value follows the
 * given context's theme.
 */
package ru.evtatia.sdk.auth.ui

import android.content.Context
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.auth.R

/**
 * The auth screens' colours.
 */
internal object ColorScheme {
    fun getSecondaryGhostColor(context: Context): Int = ContextCompat.getColor(context, R.color.evtatia_secondary_ghost)

    fun getThirdAccentColorForIcon(context: Context): Int = ContextCompat.getColor(context, R.color.evtatia_third_accent)
}
