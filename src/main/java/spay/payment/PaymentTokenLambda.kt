/*
 * Requests a payment token with purchase and reports through eventSink: an order-format event
 * first, then at most one result. Success sends the response body as a PaymentTokenResponseBody,
 * and each failure kind maps to a result of its own. An API error first tries retryPaymentToken.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.paymentToken.successResponse.PaymentTokenResponseBody

suspend fun PaymentTokenUseCase.paymentTokenLambda(
    request: GetPaymentTokenWithPurchaseUseCaseRequestParams,
    context: CoroutineContext,
) {
    val sender = this.eventSink
    sender.send(OrderFormatEvent(OrderFormatMessage(OrderFormatArgs(ru.evtatia.sdk.kassa.payments.R.string.f0, emptyList()))))

    val response = (this.apiClientHolder as ApiClient).getPaymentTokenWithPurchase(request.paymentTokenWithPurchaseRequest)
    when (response) {
        is ContentResponse.Success -> {
            // The cast throws ClassCastException if the success data is of any other type.
            val successBody = response.data as PaymentTokenResponseBody
            sender.send(PaymentTokenResult(Success(successBody)))
        }
        is ContentResponse.Failure -> {
            val err = response.error
            when (err) {
                ErrorEntity.Unknown -> {
                    sender.send(ResultAction(MessageResult("Системная или внутренняя ошибка")))
                }
                is ErrorEntity.ApiError -> {
                    // A true result from retryPaymentToken ends the call without sending an error.
                    if (retryPaymentToken(request, context)) return
                    sender.send(PaymentTokenResult(PaymentTokenError(err)))
                }
                ErrorEntity.NoInternet -> {
                    sender.send(ResultAction(NoInternetResult(noInternetPaymentToken(request, context))))
                }
                // Unlike the payment order path, a timeout here gets no retry and no feature
                // check.
                ErrorEntity.TimeOut -> {
                    sender.send(ResultAction(TimeOutResult()))
                }
                else -> {
                    sender.send(ResultAction(MessageResult("Некорректный формат запроса или ответа")))
                }
            }
        }
    }
}
