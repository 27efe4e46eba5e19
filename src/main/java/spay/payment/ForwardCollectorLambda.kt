package spay.payment

class ForwardCollectorLambda(

    private val flow: bb.e_2,

    private val collectorTarget: CollectorTarget,

) {
    /**
     * Collects the flow through a ForwardCollector wrapping collectorTarget.
     */
    suspend fun invokeSuspend() {
        flow.collect(ForwardCollector(collectorTarget))
    }
}
