/*
 * Keeps the coroutine state for a suspended Repository.execute call: the saved repository, the
 * last result and the label. On resume it passes itself back to execute with a null first
 * argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package spay.payment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendMethodContinuation(
    val repository: Repository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedRepository: Repository? = null
    var result: Any? = null
    var label: Int = 0

    // Stores the raw result and re-enters the suspended call.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit with Int.MIN_VALUE leaves the lower label bits unchanged. For
        // example, label 2 becomes 0x80000002.
        label = label or Int.MIN_VALUE
        return repository.execute(null, this)
    }
}
