package spay.payment

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/**
 * Session state carrying the selected BankCard, or the chosen tool of the card list.
 */
internal data class CardSelectionState(
    val selectedCardPosition: BankCard? = null,
    val selectedCard: ListOfCardsResponseBody.PaymentToolInfo.Tool? = null
) : AbstractSessionBase()
