/*
 * Drives the card-list loading step against a PaymentApi proxy that answers a canned
 * ContentResponse. Each test collects everything the step emits into a list: a LoadingState first,
 * then one result for the answer's kind. The last test runs through suspendRunnerLambda with the
 * PaymentInteractor, then gives the same cards to CardListViewModel to see which card becomes the
 * default.
 */
package spay.payment

import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import spay.sdk.domain.model.request.ListOfCardsWithOrderIdRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class LoadCardsFlowLambdaTest {
    private val body = ListOfCardsWithOrderIdRequestBody("session-1", "order-1", true, "shop")

    private fun load(answer: ContentResponse<ListOfCardsResponseBody>, state: CardsScreenState = CardsScreenState()): List<Any?> {
        // The proxy answers every PaymentApi method alike, so the assertion inside it is what
        // fails the test if the step calls another method or passes another body.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaymentApi::class.java)) { _, method, args ->
            assertEquals("listCardsWithOrderId" to body, method.name to args[0])
            answer
        } as PaymentApi
        val lambda = LoadCardsFlowLambda(LoadCardsDependencies(state, SpaySdkClient(api)), LoadCardsParams(body))
        // flow<Any?> { lambda(this) } hands the lambda the FlowCollector, and toList under
        // runBlocking gathers every emitted state before returning.
        return runBlocking { flow<Any?> { lambda(this) }.toList() }
    }

    @Test
    fun cardsFollowTheLoadingState() {
        val cards = ListOfCardsResponseBody(
            ListOfCardsResponseBody.OrderInfo(ListOfCardsResponseBody.OrderAmount(12345, "RUB")), null,
            ListOfCardsResponseBody.PaymentToolInfo(listOf(ListOfCardsResponseBody.PaymentToolInfo.Tool("2202 **** 0001", true, 0))))
        val states = load(ContentResponse.Success(cards))
        assertTrue(states[0] is LoadingState)
        assertEquals(ListOfCardsResult(cards), states[1])
    }

    @Test
    fun failuresMapToTheirResult() {
        val refused = ErrorEntity.ApiError(400, "bad")
        // With loadingHidden set, the list holds only the ApiErrorResult: no LoadingState comes
        // first.
        assertEquals(listOf(ApiErrorResult(refused)), load(ContentResponse.Failure(refused), CardsScreenState(loadingHidden = true)))
        assertTrue(load(ContentResponse.Failure(ErrorEntity.TimeOut)).last() is TimeOutResult)
        assertEquals(MessageResult("Системная или внутренняя ошибка"), load(ContentResponse.Failure(ErrorEntity.Unknown)).last())
        // With no connection the result carries the request again.
        val offline = load(ContentResponse.Failure(ErrorEntity.NoInternet)).last() as NoInternetResult
        // retryCallback returns a Flow that repeats the request; the proxy still answers
        // NoInternet, so that flow ends on NoInternetResult again.
        assertTrue(runBlocking { (offline.retryCallback() as Flow<*>).toList() }.last() is NoInternetResult)
    }

    @Test
    fun successWithoutBodyIsEmpty() {
        // A Success with a null body gives the EmptyResult singleton, which is checked by
        // identity.
        assertSame(EmptyResult.INSTANCE, load(ContentResponse.Success(null)).last())
    }

    @Test
    fun cardListLoadsAndThePriorityCardIsChosen() {
        val tools = listOf(ListOfCardsResponseBody.PaymentToolInfo.Tool("2202 **** 0001", false, 0),
            ListOfCardsResponseBody.PaymentToolInfo.Tool("5469 **** 0002", true, 0))
        val cards = ListOfCardsResponseBody(ListOfCardsResponseBody.OrderInfo(null), null, ListOfCardsResponseBody.PaymentToolInfo(tools))
        val states = runBlocking { suspendRunnerLambda(PaymentInteractor(SpaySdkClient(answering(cards))), LoadCardsParams(body), Dispatchers.Unconfined).toList() }
        assertTrue(states[0] is LoadingState)
        assertEquals(ListOfCardsResult(cards), states[1])

        val viewModel = CardListViewModel(DefaultEventSink(), FeaturesHandler(emptyMap()), PaymentSession("s-1"), { false })
        viewModel.listOfCards.value = cards
        // Of the two tools, the one built with true is chosen, not the first in the list.
        assertEquals(tools[1], runBlocking { SelectDefaultCardSuspend(viewModel)(cards) })
        // cardItems keeps the server's order and uses each tool's masked number as the item id.
        assertEquals(listOf("2202 **** 0001", "5469 **** 0002"), viewModel.cardItems.value.map { it.id })
    }
}
