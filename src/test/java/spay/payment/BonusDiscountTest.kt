/*
 * Checks cardListTransform, which rewrites the order total when bonuses are applied. The amount
 * text becomes a formatted total minus the bonuses, never below zero, while other list entries
 * stay where they are. In the two cases checked with assertSame, the very same list instance comes
 * back.
 */
package spay.payment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class BonusDiscountTest {
    private fun order(amount: Long) = ListOfCardsResponseBody(
        ListOfCardsResponseBody.OrderInfo(ListOfCardsResponseBody.OrderAmount(amount, "RUB")), null,
        ListOfCardsResponseBody.PaymentToolInfo(emptyList()))

    @Test
    fun bonusesLowerTheTotalDownToZero() {
        val total = AmountText(PayerNameText("500"), 50000, null, null)
        // A 500 total with 200 bonuses gives 300; the amount in kopecks stays 50000, and only the
        // text changes.
        val discounted = cardListTransform(listOf(total), SpasiboButtonState(true, false, 200), order(50000))
        assertEquals(listOf(AmountText(OrderFormatArgs(R.string.D, listOf("300", "RUB")), 50000, null, null)), discounted)
        // 900 bonuses exceed the 500 total, so the shown total stops at 0.
        val free = cardListTransform(listOf(total), SpasiboButtonState(true, false, 900), order(50000))
        assertEquals(OrderFormatArgs(R.string.D, listOf("0", "RUB")), (free[0] as AmountText).text)

        val cards = listOf(total)
        assertSame(cards, cardListTransform(cards, SpasiboButtonState(false, false, 200), order(50000)))
        assertSame(cards, cardListTransform(cards, SpasiboButtonState(true, true, 200), order(0)))
    }

    @Test
    fun bonusesKeepTheOtherEntries() {
        val total = AmountText(PayerNameText("500"), 50000, null, null)
        val discounted = cardListTransform(listOf("header", total, "card"), SpasiboButtonState(true, false, 200), order(50000))
        assertEquals(listOf("header", AmountText(OrderFormatArgs(R.string.D, listOf("300", "RUB")), 50000, null, null), "card"), discounted)
    }
}
