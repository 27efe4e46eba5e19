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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.kassa.payments.api.PaymentAuthService
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.model.AuthData
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthDataAction
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthEffectWithData
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthInitBlock
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthProcessor
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequestResult
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequired
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequiredAction
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRetryBlock
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthStateBlock
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuth
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthData
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthRepository
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthWrongAnswer
import ru.evtatia.sdk.kassa.payments.paymentAuth.Start
import ru.evtatia.sdk.kassa.payments.paymentAuth.StartAuthAction
import ru.evtatia.sdk.kassa.payments.paymentAuth.StartAuthRepository
import ru.evtatia.sdk.kassa.payments.paymentAuth.TimerCountdownSuspend
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.i_2

/** Wallet authorization during checkout: start, carry on or be declined, hand the data on, count down. */
@RunWith(RobolectricTestRunner::class)
class PaymentAuthTest {
    private val amount = Amount(BigDecimal("149.90"), Currency.getInstance("RUB"))
    private val data = AuthData()
    private val calls = mutableListOf<Any?>()

    @Test
    fun authorizationStartsThenCarriesOn() {
        val starts = object : StartAuthRepository {
            override suspend fun startAuth(amount: Amount, linkWalletToApp: Boolean): AuthRequestResult =
                AuthRequired(null, "auth-1").also { calls.add(listOf(amount, linkWalletToApp)) }
        }
        val processes = object : ProcessAuthRepository {
            override suspend fun processAuth(processId: String, linkWalletToApp: Boolean) =
                ProcessAuthData(data).also { calls.add(listOf(processId, linkWalletToApp)) }
        }
        val store = authStore(starts, processes)
        assertEquals(listOf(listOf(amount, true), AuthRequired(null, "auth-1"), listOf("auth-1", true)), calls.take(3))
        assertEquals(ProcessAuthData::class.java, calls[3]!!::class.java)

        calls.clear()
        AuthRequiredAction(store, AuthEffectWithData(data))()
        idle()
        assertEquals(AuthDataAction(data), calls.first())
        calls.clear()
        StartAuthAction(store, false, amount)()
        idle()
        assertEquals(listOf(Start(false, amount), listOf(amount, false)), calls.take(2))
    }

    @Test
    fun unpaidServiceDeclinesTheAuthorization() {
        val service = PaymentAuthService()
        authStore(service, service)
        assertEquals(AuthRequired::class.java, calls[0]!!::class.java)
        assertEquals(ProcessAuthWrongAnswer::class.java, calls[1]!!::class.java)
    }

    /** The authorization's store as the checkout runs it, started for [amount]; it records each action. */
    private fun authStore(starts: StartAuthRepository, processes: ProcessAuthRepository): RuntimeViewModel<Any?, Any?, Any?> {
        lateinit var processor: AuthProcessor
        return RuntimeViewModel<Any?, Any?, Any?>(
            "PaymentAuth",
            {
                processor = AuthProcessor(b(), starts, processes)
                i_2.c.a(null, AuthRetryBlock(processor, Start(true, amount)))
            },
            {
                { _: Any?, action: Any? ->
                    calls.add(action)
                    i_2.c.a(action, when (action) {
                        is AuthRequired -> AuthStateBlock(processor, ProcessAuth(action.processId))
                        is Start -> AuthRetryBlock(processor, action)
                        else -> AuthInitBlock(processor)
                    })
                }
            }
        ).also { idle() }
    }

    @Test
    fun timerCountsDownInMillisecondsFromFrameTimes() = runBlocking {
        val clock = BroadcastFrameClock()
        val left = mutableStateOf(300L)
        val timer = launch(clock) { TimerCountdownSuspend(left, 300, 100)(this) }
        yield()
        clock.sendFrame(1_000_000_000)
        yield()
        clock.sendFrame(1_050_000_000)
        yield()
        assertEquals(250L, left.value)
        while (timer.isActive) {
            clock.sendFrame(1_400_000_000)
            delay(10)
        }
        assertEquals(0L, left.value)
    }
}
