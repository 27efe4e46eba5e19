/*
 * Holds resumption state for ApiClient.processCall. On resume, invokeSuspend stores the raw Result
 * value, sets label's top bit and calls processCall again with a null first argument and itself.
 * The suppression allows reading Result's internal value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package spay.payment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of ApiClient.processCall
internal class SuspendCallContinuation(
    val owner: ApiClient,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var sourceState: ApiClient? = null

    var result: Any? = null

    var label = 0

    override fun invokeSuspend(sourceState: Result<Any?>): Any? {
        this.result = sourceState.value
        this.label = label or Integer.MIN_VALUE
        return owner.processCall(null, this)
    }
}
