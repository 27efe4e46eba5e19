/*
 * Turns a BNPL payment-plan response into display lines, one per scheduled payment, flagging the
 * first and last lines.
 */
package spay.payment

import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

internal class BnplScheduleMapper(private val body: PaymentPlanBnplResponseBody?) {
    /**
     * Yields null if the body, graphBnpl or payments is null; an empty payments list gives an
     * empty list.
     */
    fun map() = body?.graphBnpl?.payments
        ?.let { payments ->
            payments.mapIndexed { index, payment ->
                BnplPaymentLine(
                    date = if (index == 0) {
                        BnplHeader(
                            resId = R.string.j,
                            args = listOf()
                        )
                    } else {
                        BnplDateFormatterImpl.format(payment.date,"text",payment.date)
                    },
                    amount = payment.amount,
                    currencyCode = payment.currencyCode,
                    isFirst = index == 0,
                    isLast = index == payments.size - 1,
                )
            }
        }
}
