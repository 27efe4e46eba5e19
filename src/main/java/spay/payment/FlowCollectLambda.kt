package spay.payment

import kotlinx.coroutines.flow.Flow

internal class FlowCollectLambda(private val callback: Flow<*>, private val method: PaymentMethodsFragment) {
    suspend operator fun invoke() {
        // Suspends until the flow completes. Each value goes to a collector bound to method.
        callback.collect(SpaySlobTotalCollector(method))
    }
}
