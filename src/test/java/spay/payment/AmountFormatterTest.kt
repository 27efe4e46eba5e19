/*
 * Checks that amounts in kopecks come out as rubles, with a space between thousands and a comma
 * before the kopecks, and that the currency variant yields text resolved through a context.
 */
package spay.payment

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AmountFormatterTest {
    @Test
    fun kopecksBecomeRubles() {
        assertEquals("12 345,67", AmountFormatter.formatAmount(1234567))
        assertEquals("-123,45", AmountFormatter.formatAmount(-12345))
        // Whole rubles drop the fraction: 10000 gives 100, not 100,00.
        assertEquals("100", AmountFormatter.formatAmount(10000))
        assertEquals("0,05", AmountFormatter.formatAmount(5))
        assertEquals("0", AmountFormatter.formatAmount(0))
    }

    @Test
    fun amountWithCurrencyResolvesToText() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("642 329,23 RUB", AmountFormatter.formatAmountWithCurrency(64232923, "RUB").resolve(context))
    }
}
