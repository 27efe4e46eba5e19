/*
 * Holds the saved locals and label of a suspended SpaySdkClient.fetchCards call, and resumes that
 * call by re-entering fetchCards with itself as the continuation.
 */
package spay.payment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import spay.sdk.domain.model.request.ListOfCardsWithOrderIdRequestBody

internal class CardsContinuation(val client: SpaySdkClient, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var spayClientField: SpaySdkClient? = null
    var cardsRequestField: ListOfCardsWithOrderIdRequestBody? = null
    var resultField: Any? = null
    var count: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        // Keeps the value or failure delivered on resume so the re-entered call can read it.
        resultField = result
        // Marks the call as resumed before re-entering the suspend function
        count = count or Integer.MIN_VALUE
        return client.fetchCards(null, this)
    }
}
