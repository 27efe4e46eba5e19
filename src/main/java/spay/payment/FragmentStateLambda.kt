/*
 * Runs PaymentStateLambda with the flow, handler, context and renderer each time the fragment
 * reaches the given state, and cancels it below that state; it suspends until the fragment is
 * destroyed.
 */
package spay.payment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun fragmentStateLambda(fragment: Fragment, state: Lifecycle.State, flow: Flow<*>, handler: PaymentHandler, redirectActivity: Context, instance: PaymentRenderer) {
    fragment.repeatOnLifecycle(state, PaymentStateLambda(flow, null, handler, redirectActivity, instance))
}
