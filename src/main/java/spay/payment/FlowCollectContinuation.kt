/*
 * Holds resumption state for FlowOwner.collectFlow. On resume, invokeSuspend saves the raw Result
 * value, sets label's top bit and re-enters collectFlow with this object. The file-level
 * suppression allows reading Result's internal value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package spay.payment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of FlowOwner.collectFlow
internal class FlowCollectContinuation(
    val owner: FlowOwner,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null

    var label = 0

    override fun invokeSuspend(sourceState: Result<Any?>): Any? {
        this.result = sourceState.value
        this.label = label or Integer.MIN_VALUE
        return owner.collectFlow(this)
    }
}
