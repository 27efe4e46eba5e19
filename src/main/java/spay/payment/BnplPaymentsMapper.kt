/*
 * Turns a BNPL payment plan response into display lines, one per payment, marking the first and
 * last entries.
 */
package spay.payment

import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

object BnplPaymentsMapper {

    fun map(bnplBody: PaymentPlanBnplResponseBody?): ArrayList<BnplPaymentLine>? {
        // A null body, graph or payment list yields null, and an empty payment list yields an
        // empty list.
        return bnplBody?.graphBnpl?.payments?.let {
            it.mapIndexedTo(ArrayList()) { index, payment ->
                BnplPaymentLine(
                    // The first payment shows a header instead of its date
                    date = if (index == 0) {
                        BnplHeader(R.string.j, emptyList())
                    } else {
                        BnplDateFormatterImpl.format(payment.date, "text", payment.date)
                    },
                    amount = payment.amount,
                    currencyCode = payment.currencyCode,
                    isFirst = index == 0,
                    isLast = index == it.size - 1
                )
            }
        }
    }
}
