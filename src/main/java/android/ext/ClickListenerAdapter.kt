/*
 * Wraps a lambda as a View.OnClickListener, passing it the clicked view.
 */
package android.ext

import android.view.View

internal class ClickListenerAdapter(
    private val action: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        action(v)
    }
}
