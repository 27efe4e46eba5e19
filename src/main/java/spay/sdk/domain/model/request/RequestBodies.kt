package spay.sdk.domain.model.request

/*
 * Bodies of the SDK's server requests. The SDK code only passes them on; the fields are what the
 * names say each request carries.
 */

data class PaymentOrderRequestBody(val orderId: String, val paymentToken: String)

data class PaymentTokenWithPurchaseRequestBody(val sessionId: String, val paymentId: String)

data class SpasiboBonusesRequestBody(val sessionId: String)

data class PayOnlineRequestBody(val orderId: String, val paymentId: String, val paymentInBonuses: Boolean?)
