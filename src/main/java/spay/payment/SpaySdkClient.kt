package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.request.ListOfCardsWithOrderIdRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

/* The SDK's server client, and what the bonus request (SpasiboBonusesFlow) needs and emits. */

/** The SDK's server calls over PaymentApi, each answered as a ContentResponse. */
class ApiClientHolder(private val api: PaymentApi) {
    /** The payer's Spasibo bonuses (the bonus request's callers name it getBnpl). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getBnpl(body: SpasiboBonusesRequestBody): ContentResponse<SpasiboBonusesResponseBody> =
        api.fetchSpasiboBonuses(body) as ContentResponse<SpasiboBonusesResponseBody>

    /** The payer's cards for an order. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getListOfCards(body: ListOfCardsWithOrderIdRequestBody): ContentResponse<ListOfCardsResponseBody> =
        api.listCardsWithOrderId(body) as ContentResponse<ListOfCardsResponseBody>

    /** Asks the server to send the payer a one-time code; the answer's body is not read. */
    @Suppress("UNCHECKED_CAST")
    suspend fun createOtp(body: CreateOtpSdkRequestBody): ContentResponse<Any?> =
        api.createOtp(body) as ContentResponse<Any?>

    /** Sends the payment order; the answer's body is not read. */
    @Suppress("UNCHECKED_CAST")
    suspend fun paymentOrder(body: PaymentOrderRequestBody): ContentResponse<Any?> =
        api.paymentOrder(body) as ContentResponse<Any?>

    /** Pays the order online; the answer's body is not read. */
    @Suppress("UNCHECKED_CAST")
    suspend fun payOnline(body: PayOnlineRequestBody): ContentResponse<Any?> =
        api.payOnline(body) as ContentResponse<Any?>

    /** Revokes the payer's refresh token (ContentResponseAction); the answer's body is not read. */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchContent(): ContentResponse<Any?> =
        api.revokeRefreshToken() as ContentResponse<Any?>
}

/** The callers name the same client SpaySdkClient. */
typealias SpaySdkClient = ApiClientHolder

/** The client the bonus request uses, and the flags it switches off when there are no bonuses. */
class SpasiboBonuses(val apiClientHolder: SpaySdkClient, val features: FeaturesHandler)

internal typealias GetSpasiboBonusesRequestParams = GetSpasiboBonusesUseCaseRequestParams

/** A text header made of a string resource and its format arguments. */
typealias BnplHeader = OrderFormatArgs

/** Loading, with the header to show meanwhile. */
data class BnplLoadingStatus(val header: BnplHeader) : LoadingStatus

/** No connection: retryCallback runs the request again (the bonus request answers with a new flow of states). */
class NoInternetResult(val retryCallback: suspend () -> Any?) : IncomingPaymentState()

/** Runs the bonus request again, on the request's own context. */
internal class RetryBonusesFlow(
    private val spasiboBonuses: SpasiboBonuses,
    private val params: GetSpasiboBonusesRequestParams,
    private val context: CoroutineContext
) : suspend () -> Flow<IncomingPaymentState> {
    override suspend fun invoke(): Flow<IncomingPaymentState> =
        flow { SpasiboBonusesFlow(spasiboBonuses, params, context)(this) }.flowOn(context)
}

/** The payer has no bonuses to pay with. */
object BonusesUnavailable : IncomingPaymentState()

data class BonusesLoaded(val bonuses: SpasiboBonusesResponseBody) : IncomingPaymentState()
