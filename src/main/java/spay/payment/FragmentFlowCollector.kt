/*
 * Runs a FlowCollectLambda over the flow and handler, tied to the fragment's lifecycle rather than
 * the caller's scope.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FragmentFlowCollector(
	private val fragment: Fragment,
	private val lifecycleState: Lifecycle.State,
	private val flow: Flow<Any>,
	private val handler: PaymentMethodsFragment,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Starts the block each time the lifecycle reaches the state, cancels it when it falls
		// below, and returns only once destroyed.
		fragment.repeatOnLifecycle(
			state = lifecycleState,
			block = FlowCollectLambda(flow, handler)
		)
	}
}
