/*
 * Retries a payment while the owner's retryCount is under 3, incrementing it first, and returns a
 * RetryLimit pay result once the count reaches 3.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

class RetryPaymentAction (val owner: PaymentViewModel, val paymentParams: PayParams, val dispatcher: CoroutineContext): suspend (CoroutineScope) -> NotifyEvent {

    override suspend fun invoke(scope: CoroutineScope): NotifyEvent {
        val retryCount = owner.retryCount
        if(retryCount < 3){
            val nextRetryCount = retryCount + 1
            owner.retryCount = nextRetryCount
            owner.pay(paymentParams, dispatcher)
        } else {
            return HandlePayResult(
                RetryLimit
            )
        }
        // After re-paying, the action never returns normally. It stays suspended until its
        // coroutine is cancelled.
        awaitCancellation()
    }

}
