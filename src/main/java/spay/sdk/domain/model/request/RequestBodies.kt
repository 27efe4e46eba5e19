package spay.sdk.domain.model.request

/*
 * Bodies of the SDK's server requests. The SDK code only passes them on; the fields are what the
 * names say each request carries.
 */

data class PaymentOrderRequestBody(val orderId: String, val paymentToken: String)

data class PaymentTokenWithPurchaseRequestBody(val sessionId: String, val paymentId: String)

data class SpasiboBonusesRequestBody(val sessionId: String)

data class PayOnlineRequestBody(val orderId: String, val paymentId: String, val paymentInBonuses: Boolean?)

data class AuthWithOrderIdRequestBody(val orderId: String)

data class AuthWithPurchaseRequestBody(val merchantLogin: String, val orderNumber: String)

data class ConfirmOtpRequestBody(val sessionId: String, val otpCode: String)

data class CreateOtpSdkRequestBody(val sessionId: String)

/** The card list for an order; NetworkApiDelegate clears the third field before sending. */
data class ListOfCardsWithOrderIdRequestBody(
    val sessionId: String,
    val orderId: String,
    val priorityCardOnly: Boolean?,
    val merchantLogin: String
)

data class ListOfCardsWithPurchaseRequestBody(val sessionId: String, val merchantLogin: String)

data class PaymentBnplPlanRequestBody(val sessionId: String, val orderId: String)

data class PaymentTokenWithOrderIdRequestBody(val sessionId: String, val orderId: String, val paymentId: String)

data class SessionIdWithOrderIdRequestBody(val orderId: String)
