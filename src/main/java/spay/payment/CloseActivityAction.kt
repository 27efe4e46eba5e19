/*
 * Invoked as a callback, finishes the host fragment's activity when attached.
 */
package spay.payment

import androidx.fragment.app.Fragment

internal class CloseActivityAction(private val host: Fragment) : () -> Unit {
    override fun invoke() {
        host.activity?.finish()
    }
}
