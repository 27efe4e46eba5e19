/*
 * Data class carrying the payment token response body as a PaymentResult subtype.
 */
package spay.payment

import spay.sdk.domain.model.response.paymentToken.successResponse.PaymentTokenResponseBody

data class Success(val paymentTokenResponseBody: PaymentTokenResponseBody) : PaymentResult()
