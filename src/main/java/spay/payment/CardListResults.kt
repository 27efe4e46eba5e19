package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow
import spay.sdk.domain.model.request.ListOfCardsWithOrderIdRequestBody
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/* The card-list request (LoadCardsFlowLambda): what it needs and the results it emits. */

/** Whether the screen already shows its content, so the loading state is not sent again. */
class CardsScreenState(var loadingHidden: Boolean = false) {
    fun isLoadingHidden(): Boolean = loadingHidden
}

class LoadCardsDependencies(val state: CardsScreenState, val client: SpaySdkClient)

class LoadCardsParams(val requestBody: ListOfCardsWithOrderIdRequestBody)

/** Loading, with the text to show meanwhile. */
data class LoadingContent(val text: OrderFormatArgs) : LoadingStatus

/** The server refused the request. */
data class ApiErrorResult(val error: ErrorEntity) : ErrorState()

/** The server did not answer in time. */
class TimeOutResult : ErrorState()

/** A failure shown as its message. */
data class MessageResult(val value: String) : ErrorState()

/** The card list last loaded for the order; null until it arrives. */
class CardsHolder {
    val cardsFlow = MutableStateFlow<ListOfCardsResponseBody?>(null)
}
