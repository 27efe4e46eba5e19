/*
 * View helpers: set a drawable as the background, or change only the right padding.
 */
package support

import android.graphics.drawable.Drawable
import android.view.View

object ViewUtils {
    fun applyDivider(view: View, divider: Drawable) {
        view.background = divider
    }

    fun setRightPadding(view: View, padding: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, padding, view.paddingBottom)
    }
}
