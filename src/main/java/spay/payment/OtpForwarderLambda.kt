/*
 * Suspends until the flow completes, passing emissions to an OtpForwarder around the fragment.
 */
package spay.payment

class OtpForwarderLambda(

    private val flow: kotlinx.coroutines.flow.Flow<Any?>,

    private val collectorTarget: OtpInputFragment,

) {
    suspend fun invokeSuspend() {
        flow.collect(OtpForwarder(collectorTarget))
    }
}
