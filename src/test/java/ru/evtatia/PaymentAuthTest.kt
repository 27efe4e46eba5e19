/*
 * Runs the payment authorization view model from its factory with repositories the tests supply,
 * starting it the way checkout does: a fixed amount with wallet linking on. The first test records
 * each repository call to show that startAuth's process id feeds processAuth, and that the
 * resulting data reaches the effect and then the state. The second test uses PaymentAuthService in
 * both roles and expects ProcessAuthWrongAnswer. The last test drives the countdown with a frame
 * clock it controls, so time moves only when a frame is sent.
 */
package ru.evtatia

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.mutableStateOf
import java.math.BigDecimal
import java.util.Currency
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.kassa.payments.api.PaymentAuthService
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.model.AuthData
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthDataAction
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthEffectWithData
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequestResult
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequired
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequiredAction
import ru.evtatia.sdk.kassa.payments.paymentAuth.PaymentAuthViewModelFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthData
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthRepository
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthWrongAnswer
import ru.evtatia.sdk.kassa.payments.paymentAuth.StartAuthAction
import ru.evtatia.sdk.kassa.payments.paymentAuth.StartAuthRepository
import ru.evtatia.sdk.kassa.payments.paymentAuth.TimerCountdownSuspend
import ru.evtatia.sdk.march.RuntimeViewModel

/** Wallet authorization during checkout: start, carry on or be declined, hand the data on, count down. */
@RunWith(RobolectricTestRunner::class)
class PaymentAuthTest {
    /**
     * The same amount object goes into every start, so the recorded calls can be compared with it
     * by equality.
     */
    private val amount = Amount(BigDecimal("149.90"), Currency.getInstance("RUB"))
    private val data = AuthData()
    private val calls = mutableListOf<Any?>()

    @Test
    fun authorizationStartsCarriesOnAndHandsTheDataBack() {
        // Start always asks for authorization with process id auth-1, which processAuth must
        // receive next.
        val starts = object : StartAuthRepository {
            override suspend fun startAuth(amount: Amount, linkWalletToApp: Boolean): AuthRequestResult =
                AuthRequired(null, "auth-1").also { calls.add(listOf(amount, linkWalletToApp)) }
        }
        val processes = object : ProcessAuthRepository {
            override suspend fun processAuth(processId: String, linkWalletToApp: Boolean) =
                ProcessAuthData(data).also { calls.add(listOf(processId, linkWalletToApp)) }
        }
        val store = authStore(starts, processes)
        // Both calls happen inside authStore, start first, and the true flag given to
        // StartAuthAction reaches both repositories.
        assertEquals(listOf(listOf(amount, true), listOf("auth-1", true)), calls)
        val effect = store.nextEffect() as AuthEffectWithData
        // assertSame shows that the very AuthData instance returned by processAuth is the one
        // carried in the effect.
        assertSame(data, effect.data)

        // Invoking AuthRequiredAction with the store and the effect, then draining the looper,
        // turns the effect's data into the state.
        AuthRequiredAction(store, effect)()
        idle()
        assertEquals(AuthDataAction(data), store.states.value)
    }

    @Test
    fun unpaidServiceDeclinesTheAuthorization() {
        val service = PaymentAuthService()
        // Only the state's class is compared.
        assertEquals(ProcessAuthWrongAnswer::class.java, authStore(service, service).states.value!!::class.java)
    }

    /** The authorization's store from the SDK's factory, started by the checkout for [amount]. */
    private fun authStore(starts: StartAuthRepository, processes: ProcessAuthRepository): RuntimeViewModel<Any?, Any?, Any?> =
        PaymentAuthViewModelFactory(starts, processes).screen<Any?, Any?, Any?>().also {
            // Starts authorization with linking on; idle() runs the repository calls before the
            // store is returned.
            StartAuthAction(it, true, amount)()
            idle()
        }

    @Test
    fun timerCountsDownInMillisecondsFromFrameTimes() = runBlocking {
        val clock = BroadcastFrameClock()
        val left = mutableStateOf(300L)
        // The countdown runs in the frame clock's context and writes the remaining milliseconds
        // into left.
        val timer = launch(clock) { TimerCountdownSuspend(left, 300, 100)(this) }
        // Lets the coroutine reach its first frame wait before any frame is sent.
        yield()
        clock.sendFrame(1_000_000_000)
        yield()
        // Frame times are in nanoseconds: 1_050_000_000 minus 1_000_000_000 is 50 ms, so 300
        // becomes 250, counted from the first frame.
        clock.sendFrame(1_050_000_000)
        yield()
        assertEquals(250L, left.value)
        // A frame 400 ms after the first is past the 300 ms total; it is resent until the
        // countdown ends, and delay gives the coroutine time to take it.
        while (timer.isActive) {
            clock.sendFrame(1_400_000_000)
            delay(10)
        }
        // The value stops at zero rather than going negative at 400 ms.
        assertEquals(0L, left.value)
    }
}
