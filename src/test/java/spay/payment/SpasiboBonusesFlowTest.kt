/*
 * Runs SpasiboBonusesFlow inside a flow builder against a proxied PaymentApi. The proxy accepts
 * only fetchSpasiboBonuses with the test's request body and answers from a queue, in order. The
 * flow emits a LoadingState and then one outcome: BonusesLoaded with the response,
 * BonusesUnavailable when the loyalty info holds 0, or a NoInternetResult whose retry flow asks
 * the server again.
 */
package spay.payment

import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

class SpasiboBonusesFlowTest {
    /**
     * The Bearer string travels in the params, but the proxy checks only the request body.
     */
    private val params = GetSpasiboBonusesUseCaseRequestParams("Bearer t", SpasiboBonusesRequestBody("session-1"))

    /** The SDK's server, answering the bonus request with the next of [answers]. */
    private fun server(vararg answers: ContentResponse<SpasiboBonusesResponseBody>): PaymentApi {
        val queue = ArrayDeque(answers.toList())
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaymentApi::class.java)) { _, method, args ->
            assertEquals("fetchSpasiboBonuses", method.name)
            assertEquals(params.spasiboBonusesRequestBody, args[0])
            // Each call takes one answer, so the offline test queues two, and the retry gets its
            // own.
            queue.removeFirst()
        } as PaymentApi
    }

    private fun run(bonuses: SpasiboBonuses) =
        runBlocking { flow { SpasiboBonusesFlow(bonuses, params, Dispatchers.Unconfined)(this) }.toList() }

    @Test
    fun bonusesAreLoadedAfterTheLoadingState() {
        val body = SpasiboBonusesResponseBody(SpasiboBonusesResponseBody.LoyaltyAppInfo(150))
        val states = run(SpasiboBonuses(SpaySdkClient(server(ContentResponse.Success(body))), FeaturesHandler(emptyMap())))
        assertTrue(states[0] is LoadingState)
        // After the LoadingState, exactly one state follows, BonusesLoaded carrying the server's
        // body.
        assertEquals(listOf(BonusesLoaded(body)), states.drop(1))
    }

    @Test
    fun noBonusesSwitchTheBonusPaymentOff() {
        val flag = DefaultFeatureHandler()
        val features = FeaturesHandler(mapOf(FeatureTag.S_BONUSES_PAYMENT to flag))
        val empty = SpasiboBonusesResponseBody(SpasiboBonusesResponseBody.LoyaltyAppInfo(0))
        assertEquals(BonusesUnavailable, run(SpasiboBonuses(SpaySdkClient(server(ContentResponse.Success(empty))), features)).last())
        // After the zero answer, isEnabled for S_BONUSES_PAYMENT reads false in the same
        // FeaturesHandler the flow was given.
        assertFalse(features.isEnabled(FeatureTag.S_BONUSES_PAYMENT, null))
    }

    @Test
    fun offlineOffersARetryThatAsksAgain() {
        val body = SpasiboBonusesResponseBody(SpasiboBonusesResponseBody.LoyaltyAppInfo(5))
        val api = server(ContentResponse.Failure(ErrorEntity.NoInternet), ContentResponse.Success(body))
        val offline = run(SpasiboBonuses(SpaySdkClient(api), FeaturesHandler(emptyMap()))).last() as NoInternetResult
        // The retry uses the queue's second answer, so its flow ends on BonusesLoaded with the
        // body holding 5.
        assertEquals(BonusesLoaded(body), runBlocking { (offline.retryCallback() as Flow<*>).toList() }.last())
    }
}
