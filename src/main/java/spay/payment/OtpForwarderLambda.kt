package spay.payment

class OtpForwarderLambda(

    private val flow: bb.e_2,

    private val collectorTarget: OtpInputFragment,

) {
    /**
     * Collects the flow through an OtpForwarder bound to the fragment.
     */
    suspend fun invokeSuspend() {
        flow.collect(OtpForwarder(collectorTarget))
    }
}
