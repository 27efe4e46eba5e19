/*
 * Picks a status: PayWithPaymentAccount always gets a BnplHeader with R.string.J; other strategies
 * keep result, falling back to a BnplHeader with R.string.g0 when it is null.
 */
package spay.payment

import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.PayStrategy

internal class PayStrategyFallbackLambda {
    suspend operator fun invoke(
        result: StatusState?,
        strategy: PayStrategy
    ): StatusState? {
        return if (strategy is PayStrategy.PayWithPaymentAccount) {
            BnplHeader(resId = R.string.J, emptyList())
        } else {
            result ?: BnplHeader(resId = R.string.g0, emptyList())
        }
    }
}
