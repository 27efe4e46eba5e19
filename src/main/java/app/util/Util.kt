/*
 * Re-exports android.ext's dpToPx and setOnClickAction as extensions in this package.
 */
package app.util

import android.ext.dpToPx as toPx
import android.ext.setOnClickAction as onClick
import android.view.View

fun Int.dpToPx(): Int = toPx()

fun View.setOnClickAction(action: (View) -> Unit) = onClick(action)
