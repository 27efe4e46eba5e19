package spay.payment

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import spay.sdk.domain.model.request.AuthWithOrderIdRequestBody
import spay.sdk.domain.model.request.AuthWithPurchaseRequestBody
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.request.PaymentTokenWithPurchaseRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.paymentToken.successResponse.PaymentTokenResponseBody

/* The network module's parts that its providers build (ApiClientFactory, ScopedViewModelProvider,
   ContextBoundComponentFactory) and the auth request (authRequestFlow). The server behind them is
   not in the tree. */

/** The modules that provide the network, scope and context parts. */
class NetworkModule
class ScopeModule
class ContextModule

/** The HTTP client the SDK's API calls go through. */
class OkHttpConnector(val client: OkHttpClient)

/** Hands out the headers handler of the SDK's requests. */
interface HeadersHandlerProvider : Provider<HttpHeadersHandler>

/**
 * The SDK's API client: its HTTP connection and the headers it adds, over the server's [api]: the
 * payment order and the payment token of a purchase. cancel() cancels the calls under way.
 */
class ApiClient(val connector: OkHttpConnector, val headersHandler: HttpHeadersHandler, private val api: PaymentApi) :
    PaymentApiClient {
    @Suppress("UNCHECKED_CAST")
    suspend fun getPaymentOrder(body: PaymentOrderRequestBody): ContentResponse<Any?> =
        api.paymentOrder(body) as ContentResponse<Any?>

    @Suppress("UNCHECKED_CAST")
    suspend fun getPaymentTokenWithPurchase(body: PaymentTokenWithPurchaseRequestBody): ContentResponse<Any?> =
        api.paymentTokenWithPurchase(body) as ContentResponse<Any?>

    override suspend fun fetchPaymentToken(authorization: String, paymentTokenWithPurchaseRequest: PaymentTokenWithPurchaseRequestBody): String? =
        ((getPaymentTokenWithPurchase(paymentTokenWithPurchaseRequest) as? ContentResponse.Success)?.data as PaymentTokenResponseBody?)?.paymentToken

    override fun cancel() = connector.client.dispatcher.cancelAll()
}

/** A service that runs its work in a coroutine scope. */
interface ScopedService {
    val scope: CoroutineScope
}

class ScopedServiceImpl(override val scope: CoroutineScope) : ScopedService

/** The parts of the SDK that need the app's context. */
class ContextBoundComponent(val context: Context)

/** What an auth request carries: a purchase body or an order-id body. */
class RequestData(
    val purchaseRequestBody: AuthWithPurchaseRequestBody?,
    val orderIdRequestBody: AuthWithOrderIdRequestBody?
)

/** Authenticates the payer with one of the two bodies; the answer is the resulting state. */
interface AuthApi {
    suspend fun authenticate(purchase: AuthWithPurchaseRequestBody?, orderId: AuthWithOrderIdRequestBody?): ErrorState?
}

/** The services an auth request goes through. */
class RequestService(val authApi: AuthApi)

/** Provides the SDK's API client over the PaymentApi it is given. */
open class ApiClientProvider(private val api: Provider<PaymentApi>) : Factory<ApiClientHolder> {
    override fun get(): ApiClientHolder = ApiClientHolder(api.get())
}

/** The card repository's name for the same provider. */
class ApiClientHolderFactory(api: Provider<PaymentApi>) : ApiClientProvider(api)

/** The payer's cards, fetched through the API client; [store] keeps the card chosen of them. */
class CardRepository(val apiClientHolder: ApiClientHolder) {
    val store: Any = CardSelectionStore(CardSelectionState())

    /** The card the payer chose last, as ObserveFlowLambda follows the store. */
    var selectedCard: ListOfCardsResponseBody.PaymentToolInfo.Tool? = null
}

/** Takes each choice of the store into the repository (ObserveFlowLambda). */
internal class ObserveCollector(private val repository: CardRepository) : kotlinx.coroutines.flow.FlowCollector<CardSelectionState> {
    override suspend fun emit(value: CardSelectionState) {
        repository.selectedCard = value.selectedCard
    }
}

/** The card results, fetched through the API client for the SDK's data contract. */
class CardResultHolder(val apiClientHolder: ApiClientHolder, val dataContract: SPayDataContract)
