package spay.payment

/**
 * Session state carrying the selected BankCard.
 */
internal class CardSelectionState(val selectedCardPosition: BankCard) : AbstractSessionBase()
