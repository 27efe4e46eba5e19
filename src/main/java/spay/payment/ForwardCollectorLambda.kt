package spay.payment

class ForwardCollectorLambda(

    private val flow: kotlinx.coroutines.flow.Flow<*>,

    private val collectorTarget: Gateway,

) {
    /**
     * Collects the flow through a CollectorAdapter wrapping collectorTarget.
     */
    suspend fun invokeSuspend() {
        flow.collect(CollectorAdapter(collectorTarget))
    }
}
