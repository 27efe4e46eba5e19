package spay.payment

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

/**
 * Режим запрета по результату проверки фрод-мониторинга.
 *
 * @param fraudMonCheckResultParams результат проверки.
 *
 * @see FraudCheckOutcome
 */
internal data class DenyMode(
        val fraudMonCheckResultParams: FraudMonCheckResult?
) : FraudCheckOutcome(fraudMonCheckResultParams)
