/*
 * Restarts runStateFlowCollect each time the fragment reaches the given lifecycle state;
 * repeatOnLifecycle cancels that collection whenever the lifecycle drops below it.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend inline fun Fragment.collectFragmentState(
    lifecycleState: Lifecycle.State,
    stateFlow: Flow<Any?>,
    handler: StateHandler,
    listener: StateListener,
) = this.repeatOnLifecycle(lifecycleState) {
    runStateFlowCollect(stateFlow, handler, listener)
}
