/*
 * Requests a payment order and reports to sPaySdkReducer with two sends: an order-format event
 * before the call, then one message mapped from the response. Success maps to an idle result, and
 * each failure kind maps to its own result. Timeouts and unknown results are retried only when the
 * RETRIES feature is enabled.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

suspend fun GetPaymentTokenWithPurchaseUseCase.paymentOrderLambda(
    params: GetPaymentOrderParams,
    context: CoroutineContext,
) {
    val eventSink = this.sPaySdkReducer
    // Sent before the network call, so the receiver gets it first; its string resource is given no
    // format arguments.
    eventSink.send(OrderFormatEvent(OrderFormatMessage(OrderFormatArgs(ru.evtatia.sdk.kassa.payments.R.string.f0, emptyList()))))
    val body = params.paymentOrderRequestBody
    val response = (this.sPayRepository as ApiClient).getPaymentOrder(body)
    val message = when (response) {
        is ContentResponse.Success -> HandlePayResult(IdleState.INSTANCE)
        is ContentResponse.Failure -> {
            val err = response.error
            when (err) {
                is ErrorEntity.ApiError -> ResultAction(ApiErrorResult(err))
                is ErrorEntity.BadRequest -> HandlePayResult(ErrorResult(err))
                ErrorEntity.UnknownApiResult, ErrorEntity.TimeOut -> {
                    val configItem = this.featuresHandler.features[FeatureTag.RETRIES]
                    // A missing RETRIES feature counts as disabled.
                    val enabled = configItem?.isEnabled(null) ?: false
                    // The retry runs in the given context. Without retries, RetryState is reported
                    // instead.
                    if (enabled) withContext(context) { retryPaymentOrder(params, context) } else HandlePayResult(RetryState)
                }
                // The no-internet result carries whatever noInternetRetry returns for the same
                // params and context.
                ErrorEntity.NoInternet -> ResultAction(NoInternetResult(noInternetRetry(params, context)))
                else -> ResultAction(MessageResult("Системная или внутренняя ошибка"))
            }
        }
    }
    eventSink.send(message)
}
