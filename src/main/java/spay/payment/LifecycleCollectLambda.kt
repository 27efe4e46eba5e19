/*
 * Runs a FlowCollectAction for the flow and handler each time the bottom sheet fragment's
 * lifecycle reaches the given state and cancels it when it falls below; invoke suspends until
 * destruction.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class LifecycleCollectLambda(
    private val owner: com.google.android.material.bottomsheet.BottomSheetDialogFragment,
    private val lifecycleOwnerState: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val handler: Gateway
) {
    suspend operator fun invoke() {
        val lifecycleOwner = owner
        val state = lifecycleOwnerState
        val collectBlock = FlowCollectAction(flow, handler)
        lifecycleOwner.repeatOnLifecycle(state, collectBlock)
    }
}
