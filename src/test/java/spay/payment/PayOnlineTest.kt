/*
 * Runs PaymentViewModel under Robolectric against a proxied PaymentApi that checks each call's
 * method and body and answers from a queue, in order. Each test triggers pay or createOtp on
 * Dispatchers.Unconfined, then reads a fixed number of events from the presenter's event flow.
 * take(count) stops collecting once that many events have arrived, so count is the number of
 * events each case is expected to produce.
 */
package spay.payment

import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

@RunWith(RobolectricTestRunner::class)
class PayOnlineTest {
    /**
     * The proxy compares the payOnline argument with this body by equality.
     */
    private val params = PayParams(PayOnlineRequestBody("order-1", "card-1", false))

    /** Pays once against a server that answers [answers] in turn; returns the screen's events. */
    private fun pay(sessionId: String, count: Int, vararg answers: ContentResponse<Any?>): List<NotifyEvent> {
        val viewModel = viewModel(sessionId, "payOnline" to params.requestBody, *answers)
        viewModel.pay(params, Dispatchers.Unconfined)
        return runBlocking { viewModel.presenter.events.take(count).toList() }
    }

    /** A payment view model whose server expects [call] and answers [answers] in turn. */
    private fun viewModel(sessionId: String, call: Pair<String, Any>, vararg answers: ContentResponse<Any?>): PaymentViewModel {
        val queue = ArrayDeque(answers.toList())
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaymentApi::class.java)) { _, method, args ->
            assertEquals(call, method.name to args[0])
            // Each server call takes the next queued answer; with none left, removeFirst throws
            // NoSuchElementException instead of returning one.
            queue.removeFirst()
        } as PaymentApi
        return PaymentViewModel(PresenterImpl(), PaymentSession(sessionId), PaymentRepository(api))
    }

    @Test
    fun oneTimeCodeSentThenTheChosenCardGoesOn() {
        val body = CreateOtpSdkRequestBody("s-1")
        val refused = ErrorEntity.ApiError(402, "declined")
        // Two answers are queued for two createOtp calls with the same step: first Success(null),
        // then a 402 refusal.
        val viewModel = viewModel("s-1", "createOtp" to body, ContentResponse.Success(null), ContentResponse.Failure(refused))
        val tool = ListOfCardsResponseBody.PaymentToolInfo.Tool("2202 **** 0001", true, 0)
        val step = PerformCreateOTPRequest(OtpRequest(body), SelectPaymentToolLambda(viewModel.presenter, tool, true, object : OnSelectedCallback {}))
        viewModel.createOtp(step, Dispatchers.Unconfined)
        // The first call sends the chosen card on as StandardPay, and the second, refused, gives
        // HandleCreateOtpSdkError.
        viewModel.createOtp(step, Dispatchers.Unconfined)
        val events = runBlocking { viewModel.presenter.events.take(2).toList() }
        assertEquals(tool, (events[0] as StandardPay).tool)
        assertEquals(HandleCreateOtpSdkError(refused), events[1])
    }

    @Test
    fun paidOrderEndsIdle() {
        val events = pay("s-1", 2, ContentResponse.Success(null))
        assertTrue(events[0] is PresenterMessage)
        assertEquals(HandlePayResult(IdleState.INSTANCE), events[1])
    }

    @Test
    fun refusalsAndMissingSession() {
        val deny = FraudMonCheckResult("DENY", null, false)
        // A DENY verdict inside a BadRequest arrives as a RecoverableHint wrapping the DenyHint.
        assertEquals(RecoverableHint(DenyHint(deny)), pay("s-1", 2, ContentResponse.Failure(ErrorEntity.BadRequest(deny)))[1])
        // A BadRequest with no verdict becomes a generic PaymentFailure carrying the system-error
        // message.
        val unknown = pay("s-1", 2, ContentResponse.Failure(ErrorEntity.BadRequest(null)))[1]
        assertEquals(PaymentFailure(MessageResult("Системная или внутренняя ошибка")), unknown)
        // An empty session id ends in ErrorResult(Unknown), and no server answer is queued for it.
        assertEquals(HandlePayResult(ErrorResult(ErrorEntity.Unknown)), pay("", 2)[1])
    }

    @Test
    fun timeoutsRetryThreeTimesThenGiveUp() {
        val timeOut = ContentResponse.Failure(ErrorEntity.TimeOut)
        // Four TimeOut answers are queued, enough for a first attempt and three retries, and the
        // fifth event read must be HandlePayResult(RetryLimit).
        val events = pay("s-1", 5, timeOut, timeOut, timeOut, timeOut)
        assertEquals(HandlePayResult(RetryLimit), events.last())
    }
}
