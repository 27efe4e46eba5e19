package spay.payment

import kotlinx.coroutines.flow.Flow

internal class CollectFlowLambda2(
    private val flow: Flow<Any?>,
    private val owner: PaymentMethodsFragment
) {
    suspend operator fun invoke() {
        // Suspends until the flow completes, handing each value to a new LinkedTextUpdater.
        this@CollectFlowLambda2.flow.collect(LinkedTextUpdater(owner))
    }

}
