/*
 * Runs a FragmentFlowBlock for the flow and handler each time the fragment's lifecycle reaches the
 * given state, cancelling it below that state; invoke suspends until destruction.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class FragmentCollectLambda(
    private val fragment: Fragment,
    private val lifecycleOwnerState: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val handler: PaymentFragment
) {
    suspend operator fun invoke() {
        val lifecycleOwner = fragment
        val state = lifecycleOwnerState
        val flowBlock = FragmentFlowBlock(flow, handler)
        lifecycleOwner.repeatOnLifecycle(state, flowBlock)
    }
}
