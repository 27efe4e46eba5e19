/*
 * Builds the flow body that loads the card list and emits view states to its collector. It first
 * emits a LoadingState with the list_of_cards_title header and no items. It then calls
 * getListOfCards with the request body and turns the response into one result state. A failure
 * maps by error kind to an API, no-internet, timeout or message result. A success maps to
 * EmptyResult or ListOfCardsResult.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

class ListOfCardsFlowLambda(
    val paymentInteractor: PaymentInteractor,
    val requestHolder: LoadCardsParams,
    val callback: CoroutineContext
) : suspend (FlowCollector<WidgetViewState>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<WidgetViewState>) {
        val bnplHeader = BnplHeader(R.string.list_of_cards_title, emptyList())
        val headerDelegateItem = LoadingContent(bnplHeader)
        collector.emit(LoadingState(headerDelegateItem))
        val listOfCardsResultFlow =
            when (val listOfCardsResult = paymentInteractor.apiClientHolder.getListOfCards(requestHolder.requestBody)) {
                is ContentResponse.Failure -> {
                    when (listOfCardsResult.error) {
                        is ErrorEntity.ApiError -> ApiErrorResult(listOfCardsResult.error)
                        // The no-internet result keeps a retry lambda that reruns the load with
                        // the same interactor, parameters and coroutine context.
                        ErrorEntity.NoInternet -> NoInternetResult { suspendRunnerLambda(paymentInteractor, requestHolder, callback) }
                        ErrorEntity.TimeOut -> TimeOutResult()
                        // Unknown gets the generic system-error text, and any other error kind
                        // gets the bad-request-or-response-format text.
                        ErrorEntity.Unknown -> MessageResult(value = "Системная или внутренняя ошибка")
                        else -> MessageResult(value = "Некорректный формат запроса или ответа")
                    }
                }

                is ContentResponse.Success -> {
                    // A null data, null payment info or null tool list counts as empty, the same
                    // as an empty list. So a success with no data ends in EmptyResult.
                    if (listOfCardsResult.data?.paymentToolInfo?.toolList.isNullOrEmpty())
                        EmptyResult.INSTANCE
                    else
                        listOfCardsResult.data?.let { ListOfCardsResult(it) }
                }
            }

        if (listOfCardsResultFlow != null) {
            collector.emit(listOfCardsResultFlow)
        }
    }
}
