/*
 * Payment network operations in Kotlin suspend form. Each method takes its request body plus a
 * Continuation and returns Object, which by coroutine convention is either the result or the
 * COROUTINE_SUSPENDED marker. The operations cover authentication by order id or by purchase, OTP
 * creation and confirmation, card lists, payment tokens, order payment, online payment, BNPL plans
 * and their status, bonus lookup, config fetch and session id. getPaymentConfig and
 * revokeRefreshToken take no body. paymentTokenWithOrderIdCallback reports its result through a
 * PaymentCallback instead of a Continuation.
 */
package spay.payment;

import kotlin.coroutines.Continuation;

import spay.sdk.domain.model.request.AuthWithOrderIdRequestBody;
import spay.sdk.domain.model.request.AuthWithPurchaseRequestBody;
import spay.sdk.domain.model.request.ConfirmOtpRequestBody;
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody;
import spay.sdk.domain.model.request.ListOfCardsWithOrderIdRequestBody;
import spay.sdk.domain.model.request.ListOfCardsWithPurchaseRequestBody;
import spay.sdk.domain.model.request.PayOnlineRequestBody;
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody;
import spay.sdk.domain.model.request.PaymentOrderRequestBody;
import spay.sdk.domain.model.request.PaymentTokenWithOrderIdRequestBody;
import spay.sdk.domain.model.request.PaymentTokenWithPurchaseRequestBody;
import spay.sdk.domain.model.request.SessionIdWithOrderIdRequestBody;
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody;

public interface PaymentApi {
    /**
     * The order-id and purchase variants come in pairs here and for card lists and tokens; the
     * caller picks one by which identifier it holds.
     */
    Object authWithOrderId(AuthWithOrderIdRequestBody authWithOrderIdRequestBody, Continuation continuation);

    Object authWithPurchase(AuthWithPurchaseRequestBody authWithPurchaseRequestBody, Continuation continuation);

    Object confirmOtp(ConfirmOtpRequestBody confirmOtpRequestBody, Continuation continuation);

    Object createOtp(CreateOtpSdkRequestBody createOtpSdkRequestBody, Continuation continuation);

    Object fetchSpasiboBonuses(SpasiboBonusesRequestBody spasiboBonusesRequestBody, Continuation continuation);

    /**
     * getBnplPlan and getBnplPlanStatus share PaymentBnplPlanRequestBody, so one built body can be
     * sent to either call.
     */
    Object getBnplPlan(PaymentBnplPlanRequestBody paymentBnplPlanRequestBody, Continuation continuation);

    Object getBnplPlanStatus(PaymentBnplPlanRequestBody paymentBnplPlanRequestBody, Continuation continuation);

    Object getPaymentConfig(Continuation continuation);

    /**
     * Takes the same body type as listCardsWithOrderId; the two are separate operations, so the
     * caller chooses by method, not by argument.
     */
    Object listCardsForOrder(ListOfCardsWithOrderIdRequestBody listOfCardsWithOrderIdRequestBody, Continuation continuation);

    Object listCardsWithOrderId(ListOfCardsWithOrderIdRequestBody listOfCardsWithOrderIdRequestBody, Continuation continuation);

    Object listCardsWithPurchase(ListOfCardsWithPurchaseRequestBody listOfCardsWithPurchaseRequestBody, Continuation continuation);

    Object paymentOrder(PaymentOrderRequestBody paymentOrderRequestBody, Continuation continuation);

    Object paymentTokenWithOrderId(PaymentTokenWithOrderIdRequestBody paymentTokenWithOrderIdRequestBody, Continuation continuation);

    /**
     * Unlike its neighbour paymentTokenWithOrderId, this takes the same body but no Continuation,
     * so callers outside coroutines can use it.
     */
    Object paymentTokenWithOrderIdCallback(PaymentTokenWithOrderIdRequestBody paymentTokenWithOrderIdRequestBody, PaymentCallback paymentCallback);

    Object paymentTokenWithPurchase(PaymentTokenWithPurchaseRequestBody paymentTokenWithPurchaseRequestBody, Continuation continuation);

    Object payOnline(PayOnlineRequestBody payOnlineRequestBody, Continuation continuation);

    /**
     * Revokes the payer's refresh token, which the SDK's cookie carries; needs no request body.
     */
    Object revokeRefreshToken(Continuation continuation);

    Object sessionIdWithOrderId(SessionIdWithOrderIdRequestBody sessionIdWithOrderIdRequestBody, Continuation continuation);
}
