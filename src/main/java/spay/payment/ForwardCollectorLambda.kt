package spay.payment

class ForwardCollectorLambda(

    private val flow: kotlinx.coroutines.flow.Flow<*>,

    private val collectorTarget: CollectorTarget,

) {
    /**
     * Collects the flow through a ForwardCollector wrapping collectorTarget.
     */
    suspend fun invokeSuspend() {
        flow.collect(ForwardCollector(collectorTarget))
    }
}
