/*
 * Runs RenderStateLambda with the flow and consumer whenever the fragment is at least in the given
 * state, restarting it on each return.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun lifecycleCollectorLambda(owner: Fragment, state: Lifecycle.State, flow: Flow<*>, consumer: Gateway) {

    owner.repeatOnLifecycle(state, RenderStateLambda(flow, null, consumer))
}
