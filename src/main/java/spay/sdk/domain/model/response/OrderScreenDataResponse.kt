package spay.sdk.domain.model.response

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/** What the order screen shows: the cards to pay with and the BNPL plan. */
data class OrderScreenDataResponse(
    val moreThanOneCard: Boolean,
    val listOfCardsResponseBody: ListOfCardsResponseBody?,
    val paymentPlanBnplResponseBody: PaymentPlanBnplResponseBody?
)
