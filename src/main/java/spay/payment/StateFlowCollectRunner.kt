/*
 * Collects the flow to completion through a StateCollector pairing the handler and listener.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.runStateFlowCollect(flow: Flow<*>, handler: StateHandler, listener: StateListener) {
    flow.collect(StateCollector(handler, listener))
}
