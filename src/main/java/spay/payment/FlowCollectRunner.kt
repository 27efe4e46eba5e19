package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.runFlowCollect(flow: Flow<*>, handler: Gateway) {
    // Suspends until the flow completes, handing each item to the handler.
    flow.collect(CollectorAdapter(handler))
}
