package spay.server

import spay.payment.PaymentApi
import spay.payment.PaymentCallback
import spay.sdk.domain.model.request.AuthWithOrderIdRequestBody
import spay.sdk.domain.model.request.AuthWithPurchaseRequestBody
import spay.sdk.domain.model.request.ConfirmOtpRequestBody
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.request.ListOfCardsWithOrderIdRequestBody
import spay.sdk.domain.model.request.ListOfCardsWithPurchaseRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.request.PaymentTokenWithOrderIdRequestBody
import spay.sdk.domain.model.request.PaymentTokenWithPurchaseRequestBody
import spay.sdk.domain.model.request.SessionIdWithOrderIdRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.SessionIdResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

/**
 * STAND-IN for the SDK's payment server (not in the tree, and a payment service isn't rebuilt):
 * the service as it answers an account that never paid. Each answer is made from the request body:
 * sessions are named after the order or purchase, the payer has [cards] (the first the priority
 * one) and no bonuses, each card list carries its order's amount from [orders] (keyed as the
 * sessions are named), one-time codes are sent and a refresh token is revoked; every payment,
 * token, BNPL plan and code confirmation is declined, so nothing is granted. The SDK's caller hands it in:
 * `NetworkApiDelegate(LazyNetworkModule { UnpaidPaymentService() })`.
 */
class UnpaidPaymentService(
    private val cards: List<String> = listOf("2202 **** **** 0001", "5469 **** **** 0002"),
    private val orders: Map<String, ListOfCardsResponseBody.OrderAmount> = emptyMap()
) : PaymentApi {

    private fun session(key: String) = ContentResponse.Success(SessionIdResponseBody("session-$key"))

    private fun declined(what: String) = ContentResponse.Failure(ErrorEntity.ApiError(DECLINED, "$what declined: the account has no paid access"))

    private fun cardList(order: String, merchantLogin: String?) = ContentResponse.Success(
        ListOfCardsResponseBody(
            ListOfCardsResponseBody.OrderInfo(orders[order]),
            ListOfCardsResponseBody.MerchantInfo(merchantLogin),
            ListOfCardsResponseBody.PaymentToolInfo(cards.mapIndexed { index, number -> Tool(number, index == 0, 0) })
        )
    )

    override suspend fun authWithOrderId(authWithOrderIdRequestBody: AuthWithOrderIdRequestBody) =
        session(authWithOrderIdRequestBody.orderId)

    override suspend fun authWithPurchase(authWithPurchaseRequestBody: AuthWithPurchaseRequestBody) =
        session("${authWithPurchaseRequestBody.merchantLogin}-${authWithPurchaseRequestBody.orderNumber}")

    override suspend fun sessionIdWithOrderId(sessionIdWithOrderIdRequestBody: SessionIdWithOrderIdRequestBody) =
        session(sessionIdWithOrderIdRequestBody.orderId)

    /** The code goes to the payer's phone; the answer names the session it was sent for. */
    override suspend fun createOtp(createOtpSdkRequestBody: CreateOtpSdkRequestBody) =
        ContentResponse.Success(SessionIdResponseBody(createOtpSdkRequestBody.sessionId))

    override suspend fun confirmOtp(confirmOtpRequestBody: ConfirmOtpRequestBody) = declined("Confirmation")

    override suspend fun fetchSpasiboBonuses(spasiboBonusesRequestBody: SpasiboBonusesRequestBody) =
        ContentResponse.Success(SpasiboBonusesResponseBody(null))

    override suspend fun getBnplPlan(paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody) = declined("Paying in parts")

    override suspend fun getBnplPlanStatus(paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody) = declined("Paying in parts")

    override suspend fun getPaymentConfig() = ContentResponse.Success(null)

    /** Signing the payer out grants nothing, so the refresh token is revoked. */
    override suspend fun revokeRefreshToken() = ContentResponse.Success(null)

    override suspend fun listCardsForOrder(listOfCardsWithOrderIdRequestBody: ListOfCardsWithOrderIdRequestBody) =
        cardList(listOfCardsWithOrderIdRequestBody.orderId, listOfCardsWithOrderIdRequestBody.merchantLogin)

    override suspend fun listCardsWithOrderId(listOfCardsWithOrderIdRequestBody: ListOfCardsWithOrderIdRequestBody) =
        cardList(listOfCardsWithOrderIdRequestBody.orderId, listOfCardsWithOrderIdRequestBody.merchantLogin)

    override suspend fun listCardsWithPurchase(listOfCardsWithPurchaseRequestBody: ListOfCardsWithPurchaseRequestBody) =
        cardList(listOfCardsWithPurchaseRequestBody.sessionId.removePrefix("session-"), listOfCardsWithPurchaseRequestBody.merchantLogin)

    override suspend fun paymentOrder(paymentOrderRequestBody: PaymentOrderRequestBody) = declined("Payment")

    override suspend fun paymentTokenWithOrderId(paymentTokenWithOrderIdRequestBody: PaymentTokenWithOrderIdRequestBody) =
        declined("Payment token")

    override fun paymentTokenWithOrderIdCallback(
        paymentTokenWithOrderIdRequestBody: PaymentTokenWithOrderIdRequestBody,
        paymentCallback: PaymentCallback
    ): Any = declined("Payment token")

    override suspend fun paymentTokenWithPurchase(paymentTokenWithPurchaseRequestBody: PaymentTokenWithPurchaseRequestBody) =
        declined("Payment token")

    override suspend fun payOnline(payOnlineRequestBody: PayOnlineRequestBody) = declined("Payment")

    companion object {
        /** The error code of a declined request. */
        const val DECLINED = 402
    }
}
