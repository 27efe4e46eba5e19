/*
 * When an animation ends, resets the view's height to WRAP_CONTENT so it sizes to its content
 * again; start, repeat and cancel do nothing.
 */
package spay.payment

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

internal class WrapHeightAnimatorListener(private val view: View) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) = Unit

    /**
     * Reassigning layoutParams, rather than only mutating them, makes the view request a new
     * layout.
     */
    override fun onAnimationEnd(animator: Animator) {
        view.layoutParams = (view.layoutParams as ViewGroup.LayoutParams)
            .apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationStart(animator: Animator) = Unit
}
