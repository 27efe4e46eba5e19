/*
 * Collects the store's flow with an ObserveCollector for viewModel, suspending until that flow
 * completes.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope

class ObserveFlowLambda(
    private val viewModel: CardRepository,
) : suspend (CoroutineScope) -> Unit {
    /**
     * store must be a CardSelectionStore, otherwise the cast throws.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (viewModel.store as CardSelectionStore).flow.collect(ObserveCollector(viewModel))
    }
}
