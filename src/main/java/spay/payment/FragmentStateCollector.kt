/*
 * Collects the flow into a StateHandler through a StateCollectLambda, bound to the fragment's
 * lifecycle instead of the passed scope.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FragmentStateCollector(
	private val fragment: Fragment,
	private val lifecycleState: Lifecycle.State,
	private val flow: Flow<Any>,
	private val handler: StateHandler,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Restarts collection on every return to the state and cancels it on dropping below,
		// suspending until the fragment is destroyed.
		fragment.repeatOnLifecycle(
			state = lifecycleState,
			block = StateCollectLambda(flow, handler)
		)
	}
}
