package spay.payment

import kotlinx.coroutines.flow.Flow

/**
 * Suspends until the flow completes, passing every value to CollectorAdapter.
 */
private suspend fun collectFlowLambda(holder: Flow<Any?>, flow: Gateway) {
    holder.collect(CollectorAdapter(flow))
}
