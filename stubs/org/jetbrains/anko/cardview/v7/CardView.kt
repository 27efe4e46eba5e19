// Stand-in for Anko's cardview module (not served here): the cardView DSL on AndroidX CardView.
package org.jetbrains.anko.cardview.v7

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

/**
 * Extends AndroidX CardView, while Anko's own _CardView extends the support-library CardView.
 */
open class _CardView(ctx: Context) : CardView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init); return this
    }
}

fun ViewManager.cardView(init: _CardView.() -> Unit = {}): CardView = ankoView(::_CardView, 0, init)
