/*
 * Runs one online payment attempt and reports the outcome through the view model's presenter. A
 * status built from resource f0 is sent first, then an empty session id short-circuits to an
 * unknown-error result. Otherwise payOnline is called: success becomes an idle pay result, and
 * each failure maps by error type to one event, with a separate mapping when paying in bonuses.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

import ru.evtatia.sdk.kassa.payments.R

import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

class ProcessPaymentCoroutine (val viewModel: PaymentViewModel, val params: PayParams, val dispatcher: CoroutineContext) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val presenter = viewModel.presenter
        val formatArgs = emptyList<Any>()
        val statusText = OrderFormatArgs(R.string.f0, formatArgs)
        val statusWrapper = OrderFormatWrapper(statusText)
        val message = PresenterMessage(statusWrapper)
        // Sent before the session check, so the status appears even when no request is made.
        presenter.sendEvent(message)

        val session = viewModel.session
        val isSessionEmpty = session.sessionId.isEmpty()
        if(isSessionEmpty){
            val unknownError = ErrorEntity.Unknown
            viewModel.presenter.sendEvent(
                HandlePayResult(
                    ErrorResult(unknownError)
                )
            )
        } else {
            val repository = viewModel.repository
            val requestBody: PayOnlineRequestBody = params.requestBody
            val response = repository.payOnline(requestBody)
            val event = when (response) {
                is ContentResponse.Failure -> {
                    val error = response.error
                    // Only an explicit true takes the bonus mapping. There, BadRequest, ApiError
                    // and BNPL failures all fall to the retryable error case.
                    if(params.requestBody.paymentInBonuses == true){
                        when{
                            // The retry gets the same view model, params and dispatcher, so it
                            // repeats this exact request.
                            error == ErrorEntity.NoInternet -> PaymentFailure(NoInternetResult(ProcessPaymentSuspendLambda(viewModel, params, dispatcher)))
                            error is ErrorEntity.UnknownApiResult || error == ErrorEntity.TimeOut -> {
                                // withContext returns RetryPaymentAction's result, which is
                                // RetryLimit once retryCount is 3. Below that, the action re-pays
                                // and suspends until cancelled. Example: at retryCount 2 the count
                                // becomes 3 and pay runs again, and the next time-out returns
                                // RetryLimit.
                                withContext(dispatcher, RetryPaymentAction(viewModel, params, dispatcher))
                            }
                            else -> PaymentFailure(ErrorWithRetry(error, ProcessPaymentSuspendLambda(viewModel, params, dispatcher)))
                        }
                    } else when{
                        error is ErrorEntity.PayBnplPartsFail -> PaymentFailure(BnplPartsFail)
                        error is ErrorEntity.ApiError -> PaymentFailure(ApiErrorResult(error))
                        // The four listed hint types become a recoverable hint. Any other mapped
                        // fraud result gets the generic message.
                        error is ErrorEntity.BadRequest -> {
                            val fraudResultMapper = viewModel.fraudResultMapper
                            val fraudMonCheckResult = error.fraudMonCheckResult
                            val fraudResult = fraudResultMapper.fromFraudResult(fraudMonCheckResult)
                            when(fraudResult){
                                is DenyHint,
                                is ClientBlockHint,
                                is SmsReviewHint,
                                is ReviewHint -> RecoverableHint(fraudResult)
                                else -> {
                                    PaymentFailure(MessageResult("Системная или внутренняя ошибка"))
                                }
                            }
                        }
                        error == ErrorEntity.NoInternet -> PaymentFailure(NoInternetResult(ProcessPaymentSuspendLambda(viewModel, params, dispatcher)))
                        error is ErrorEntity.UnknownApiResult || error == ErrorEntity.TimeOut -> {
                            withContext(dispatcher, RetryPaymentAction(viewModel, params, dispatcher))
                        }
                        else -> {
                            PaymentFailure(MessageResult("Системная или внутренняя ошибка"))
                        }
                    }
                }
                is ContentResponse.Success -> {
                    HandlePayResult(IdleState.INSTANCE)
                }
            }

            // Reached with one event from every branch except a retry that is still in progress.
            viewModel.presenter.sendEvent(event)

        }
    }
}
