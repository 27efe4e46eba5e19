/*
 * Carries the authorization and request body that GetPaymentTokenWithPurchaseUseCase passes to
 * fetchPaymentToken.
 */
package spay.payment

import spay.sdk.domain.model.request.PaymentTokenWithPurchaseRequestBody

data class GetPaymentTokenWithPurchaseUseCaseRequestParams(
    val authorization: String,
    val paymentTokenWithPurchaseRequest: PaymentTokenWithPurchaseRequestBody,
)
