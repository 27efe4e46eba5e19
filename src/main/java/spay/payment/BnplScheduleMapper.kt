package spay.payment

import ru.evtatia.sdk.kassa.payments.k_2
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

internal class BnplScheduleMapper(private val body: PaymentPlanBnplResponseBody?) {
    /**
     * Yields null if body, graphBnpl or payments is null. A single payment is both first and last.
     */
    fun map() = body?.graphBnpl?.payments
        ?.let { payments ->
            payments.mapIndexed { index, payment ->
                BnplPaymentLine(
                    paymentDate = if (index == 0) {
                        // The first line shows a fixed header in place of its date.
                        BnplHeader(
                            header = k_2.j,
                            paymentPart = listOf()
                        )
                    } else {
                        BnplDateFormatter.createText(payment.date,"text",payment.date)
                    },
                    amount = payment.amount,
                    currency = payment.currencyCode,
                    isFirstPayment = index == 0,
                    isLastPayment = index == payments.size - 1,
                )
            }
        }
}
