/*
 * Collects every value of the flow through a CollectorAdapter wrapping the gateway.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

private suspend fun collectFlowLambda(flow: Flow<Any?>, target: Gateway) {
    flow.collect(CollectorAdapter(target))
}
