package spay.payment

import flow.Flow

class FlowCollectAction(
    private val flow: Flow,
    private val collector: ResultCollector,
) {
    /**
     * Wraps the collector in CollectorAdapter so that it fits flow.collect.
     */
    suspend fun perform() {
        flow.collect(CollectorAdapter(collector))
    }
}
