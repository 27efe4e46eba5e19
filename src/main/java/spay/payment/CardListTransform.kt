/*
 * Replaces the first AmountText in a card list with a discounted, formatted amount when the bonus
 * switcher is on and the order is not free; otherwise the list is returned as is.
 */
package spay.payment

import spay.payment.AmountFormatter.formatAmountWithCurrency
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

fun cardListTransform(
    cards: List<*>,
    cardSettings: SpasiboButtonState?,
    orderInfo: ListOfCardsResponseBody?
): List<Any?> {
    val amountText = cards.filterIsInstance<AmountText>().firstOrNull()
    val isFreePurchase = (AmountFormatter.unboxLongOrZero(orderInfo?.orderInfo?.orderAmount?.amount) == 0L)

    return if (cardSettings?.isSwitcherOn == true && amountText != null && !isFreePurchase) {
        // Bonuses are multiplied by 100 before subtraction and the result is floored at zero, e.g.
        // amountValue 50000 with 100 bonuses gives 40000, while 600 bonuses gives 0.
        val newAmount = maxOf(amountText.amountValue - (cardSettings.bonuses * 100L), 0L)

        // The discounted result replaces the AmountText entry with one that keeps the
        // original amountValue.
        cards.map {
            if (it === amountText) AmountText(
                formatAmountWithCurrency(
                    newAmount,
                    orderInfo?.orderInfo?.orderAmount?.currency.orEmpty()
                ),
                amountText.amountValue,
                amountText.item,
                amountText.status
            ) else it
        }
    } else {
        cards
    }
}
