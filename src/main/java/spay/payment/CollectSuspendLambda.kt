/*
 * Collects every value of the taskInfo flow into a HintsEmitter built around paymentContext, and
 * suspends until that flow completes.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class CollectSuspendLambda(
    val taskInfo: Flow<Any?>,
    val paymentContext: HintsHandler
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        taskInfo.collect(HintsEmitter(paymentContext))
    }
}
