/*
 * Keeps the coroutine state for a suspended getListOfCardsWithPurchase call: the saved repository,
 * the request body, the last result and the label. On resume it calls that method again with a
 * null body and itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package spay.payment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import spay.sdk.domain.model.request.ListOfCardsWithPurchaseRequestBody

class ListOfCardsPurchaseContinuation(
    val repository: Repository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedRepository: Repository? = null
    var data: ListOfCardsWithPurchaseRequestBody? = null
    var result: Any? = null
    var label: Int = 0

    // Stores the raw result and re-enters the suspended call.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // OR with Int.MIN_VALUE sets only the sign bit and leaves the other bits as they were. For
        // example, label 1 becomes 0x80000001.
        label = label or Int.MIN_VALUE
        return repository.getListOfCardsWithPurchase(null, this)
    }
}
