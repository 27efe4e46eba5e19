/*
 * Maps a three-part BNPL plan into display lines twice, through BnplPaymentsMapper and
 * BnplScheduleMapper, and checks that both give the same lines. The first line is a header, a
 * parseable date becomes day and month, and an unparseable one is kept as text.
 */
package spay.payment

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody.Payment

class BnplScheduleTest {
    @Test
    fun firstPartIsTodayThenDueDates() {
        val locale = Locale.getDefault()
        // The US locale makes month names English; finally restores the old locale even if mapping
        // throws.
        Locale.setDefault(Locale.US)
        val plan = PaymentPlanBnplResponseBody(PaymentPlanBnplResponseBody.GraphBnpl(3, listOf(
            Payment(2500, "2026-12-16", "RUB"), Payment(2500, "2027-01-16", "RUB"), Payment(2500, "soon", "RUB"))), null, null)
        val (lines, schedule) = try { BnplPaymentsMapper.map(plan)!! to BnplScheduleMapper(plan).map() } finally { Locale.setDefault(locale) }
        assertEquals(BnplPaymentLine(BnplHeader(R.string.j, emptyList()), 2500, "RUB", true, false), lines[0])
        assertEquals(PayerNameText("16 January"), lines[1].date)
        assertEquals(BnplPaymentLine(PayerNameText("soon"), 2500, "RUB", false, true), lines[2])
        assertEquals(lines, schedule)
        // A plan without a graph maps to null.
        assertNull(BnplPaymentsMapper.map(PaymentPlanBnplResponseBody(null, null, null)))
    }
}
