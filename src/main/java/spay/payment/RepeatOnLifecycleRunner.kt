/*
 * Restarts a FlowCollectAction for the flow and consumer each time the fragment reaches the given
 * state, cancels it below that state, and returns once the lifecycle is destroyed.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.runRepeatOnLifecycle(
    fragment: Fragment,
    lifecycleState: Lifecycle.State,
    flow: Flow<*>,
    consumer: Gateway
) {
    fragment.repeatOnLifecycle(lifecycleState, FlowCollectAction(flow, consumer))
}
