/*
 * Order screen state: payment flow mode, whether no cards are available, and an optional selected
 * card that defaults to null.
 */
package spay.payment

data class OrderScreenData(
    val mode: PaymentFlowMarker,
    val noCardsAvailable: Boolean,
    val selectedCard: Payment? = null
) : BaseViewModel() {

    /**
     * Overrides the data-class equality with the same three-field comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderScreenData) return false
        if (mode != other.mode) return false
        if (noCardsAvailable != other.noCardsAvailable) return false
        if (selectedCard != other.selectedCard) return false
        return true
    }

    /**
     * noCardsAvailable adds 1 or 0 and a null selectedCard adds 0. For example, with no card, the
     * hash is 31 * (31 * modeHash + 1).
     */
    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + (if (noCardsAvailable) 1 else 0)
        result = 31 * result + (selectedCard?.hashCode() ?: 0)
        return result
    }
}
