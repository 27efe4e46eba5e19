/*
 * Implements PaymentApi by forwarding each call to the object returned by lazyNetworkModule.api(),
 * which is fetched anew on every call rather than kept in a field. Most methods pass their request
 * body through unchanged and return whatever the delegated call returns. listCardsWithOrderId
 * instead sends a copy of its body with the third component set to null.
 * paymentTokenWithOrderIdCallback is the one non-suspending member, returning Unit after handing
 * on the request and callback. Whether the underlying API object is created once or per call is
 * decided by api(), not here.
 */
package spay.payment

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

class NetworkApiDelegate(val lazyNetworkModule: LazyNetworkModule) : PaymentApi {

    /**
     * api() is called inside each method body, so the delegate holds no reference to the network
     * client between requests.
     */
    override suspend fun getPaymentConfig() =
        lazyNetworkModule.api().getPaymentConfig()

    override suspend fun revokeRefreshToken() =
        lazyNetworkModule.api().revokeRefreshToken()

    override suspend fun getBnplPlanStatus(bnplPlanRequestBody: PaymentBnplPlanRequestBody) =
        lazyNetworkModule.api().getBnplPlanStatus(bnplPlanRequestBody)

    override suspend fun authWithPurchase(authCardRequestBody: AuthWithPurchaseRequestBody) =
        lazyNetworkModule.api().authWithPurchase(authCardRequestBody)

    override suspend fun fetchSpasiboBonuses(spasiboBonusesRequestBody: SpasiboBonusesRequestBody) =
        lazyNetworkModule.api().fetchSpasiboBonuses(spasiboBonusesRequestBody)

    override suspend fun paymentOrder(paymentOrderRequestBody: PaymentOrderRequestBody) =
        lazyNetworkModule.api().paymentOrder(paymentOrderRequestBody)

    override suspend fun createOtp(otpRequestBody: CreateOtpSdkRequestBody) =
        lazyNetworkModule.api().createOtp(otpRequestBody)

    override suspend fun listCardsWithPurchase(listRequestBody: ListOfCardsWithPurchaseRequestBody) =
        lazyNetworkModule.api().listCardsWithPurchase(listRequestBody)

    // The third field of the request is cleared before sending.
    override suspend fun listCardsWithOrderId(listRequestBody: ListOfCardsWithOrderIdRequestBody) =
        lazyNetworkModule.api().listCardsWithOrderId(
            listRequestBody.copy(
                listRequestBody.component1(),
                listRequestBody.component2(),
                null,
                listRequestBody.component4()
            )
        )

    override suspend fun paymentTokenWithOrderId(paymentRequestBody: PaymentTokenWithOrderIdRequestBody) =
        lazyNetworkModule.api().paymentTokenWithOrderId(paymentRequestBody)

    /**
     * This takes the same body type as listCardsWithOrderId but forwards it unmodified, so the
     * third component reaches the API here.
     */
    override suspend fun listCardsForOrder(listRequestBody: ListOfCardsWithOrderIdRequestBody) =
        lazyNetworkModule.api().listCardsForOrder(listRequestBody)

    override suspend fun confirmOtp(confirmOtp: ConfirmOtpRequestBody) =
        lazyNetworkModule.api().confirmOtp(confirmOtp)

    override suspend fun authWithOrderId(authWithOrderIdRequestBody: AuthWithOrderIdRequestBody) =
        lazyNetworkModule.api().authWithOrderId(authWithOrderIdRequestBody)

    /**
     * The parameter keeps the name authWithOrderIdRequestBody, but it is a
     * SessionIdWithOrderIdRequestBody and is forwarded unchanged.
     */
    override suspend fun sessionIdWithOrderId(authWithOrderIdRequestBody: SessionIdWithOrderIdRequestBody) =
        lazyNetworkModule.api().sessionIdWithOrderId(authWithOrderIdRequestBody)

    override suspend fun paymentTokenWithPurchase(paymentRequestBody: PaymentTokenWithPurchaseRequestBody) =
        lazyNetworkModule.api().paymentTokenWithPurchase(paymentRequestBody)

    override suspend fun payOnline(paymentRequestByLinkBody: PayOnlineRequestBody) =
        lazyNetworkModule.api().payOnline(paymentRequestByLinkBody)

    /**
     * Unlike every other member this is not suspending, and whatever the delegated call returns is
     * dropped; the caller always receives Unit.
     */
    override fun paymentTokenWithOrderIdCallback(
        paymentRequestBody: PaymentTokenWithOrderIdRequestBody, paymentCallback: PaymentCallback
    ): Any? {
        lazyNetworkModule.api().paymentTokenWithOrderIdCallback(paymentRequestBody, paymentCallback)
        return Unit
    }

    /**
     * This shares its request type with getBnplPlanStatus; the two differ only in which API method
     * they reach.
     */
    override suspend fun getBnplPlan(bnplPlanRequestBody: PaymentBnplPlanRequestBody) =
        lazyNetworkModule.api().getBnplPlan(bnplPlanRequestBody)
}
