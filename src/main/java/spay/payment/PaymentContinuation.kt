/*
 * Holds the locals and resume label of a suspended CardPaymentProcessor.process call, including
 * card state, the selected tool, merchant data, order id and token, and resumes that call by
 * calling process again with itself as the continuation.
 */
package spay.payment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import spay.sdk.data.dto.MerchantDataWithOrderId
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

internal class PaymentContinuation(val activity: CardPaymentProcessor, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var cardsState: Any? = null
    var toolInfo: ListOfCardsResponseBody.PaymentToolInfo.Tool? = null
    var merchantData: MerchantDataWithOrderId? = null
    var merchantDataCopy: MerchantDataWithOrderId? = null
    var orderId: String? = null
    var token: String? = null
    var isFlagged: Boolean = false
    var result: Any? = null
    var labelBits: Int = 0

    override fun invokeSuspend(value: Any?): Any? {
        // Keeps the resumed value here so the re-entered process call can read it.
        result = value
        // Marks the call as resumed before re-entering the suspend function
        labelBits = labelBits or Integer.MIN_VALUE
        return CardPaymentProcessor.process(activity, null, false, this)
    }
}
