/*
 * Suspend lambda that collects the given flow into a SpaySlobTotalCollector bound to the payment
 * methods fragment.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class FlowCollectLambda(private val callback: Flow<*>, private val method: PaymentMethodsFragment) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        callback.collect(SpaySlobTotalCollector(method))
    }
}
