package spay.payment

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

class LoadCardsFlowLambda(
    private val deps: LoadCardsDependencies,
    private val params: LoadCardsParams,
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // The loading state is sent before the request, and only when loading isn't hidden.
        if (!deps.state.isLoadingHidden()) {
            collector.emit(LoadingState(LoadingContent(OrderFormatArgs(R.string.J, emptyList()))))
        }
        // Exactly one result follows per run: card data, an empty result, or an error mapped by type;
        // no connection carries the request again as a new flow of its states.
        collector.emit(
            when (val response = deps.client.getListOfCards(params.requestBody)) {
                is ContentResponse.Failure -> when (val error = response.error) {
                    is ErrorEntity.ApiError -> ApiErrorResult(response.error)
                    ErrorEntity.NoInternet -> NoInternetResult { flow(this) }
                    ErrorEntity.TimeOut -> TimeOutResult()
                    ErrorEntity.Unknown -> MessageResult("Системная или внутренняя ошибка")
                    else -> MessageResult("Некорректный формат запроса или ответа")
                }
                is ContentResponse.Success -> response.data?.let { ListOfCardsResult(it) } ?: EmptyResult.INSTANCE
            }
        )
    }
}
