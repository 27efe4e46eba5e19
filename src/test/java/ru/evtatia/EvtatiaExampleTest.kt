package ru.evtatia

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.api.model.Process
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.auth.email.confirm.impl.BaseEmailConfirmInteractor
import ru.evtatia.sdk.auth.email.confirm.impl.EmailConfirmViewModelFactory

/**
 * The SDK's job, as a host app runs it: an auth screen (here the e-mail code) gets its view model
 * from the feature's factory, shows its states, sends the user's actions and follows the effects.
 */
@RunWith(RobolectricTestRunner::class)
class EvtatiaExampleTest {
    private val process = Process("login-1")
    private val recovery = Process("recovery")
    private val calls = mutableListOf<String>()

    private val interactor = object : BaseEmailConfirmInteractor {
        override suspend fun validateCode(code: String, secretLength: Int): Action {
            calls += "validate $code/$secretLength"
            return Action.ConfirmEmailSuccess(process)
        }
        override suspend fun confirmEmail(code: String, action: Action.Submit) = error("not submitted")
        override suspend fun confirmEmailResend(action: Action.Retry) = error("not resent")
        override suspend fun confirmEmailForgot(action: Action.Forgot) = Action.ForgotEmailSuccess(recovery)
    }

    @Test
    fun codeTypedInLeadsToTheNextStep() {
        val screen = EmailConfirmViewModelFactory(interactor, null).screen<EmailConfirm.State, Action, EmailConfirm.Effect>()
        assertEquals(EmailConfirm.State.Invalid(canResend = true), screen.states.value)

        screen.send(Action.CodeChanged("123456", 6))

        assertEquals(listOf("validate 123456/6"), calls)
        assertEquals(EmailConfirm.Effect.ShowNextStep(process), screen.nextEffect())
        assertEquals(EmailConfirm.State.Progress("123456", 6), screen.states.value)

        screen.send(Action.Forgot)
        assertEquals(EmailConfirm.Effect.ShowNextStep(recovery), screen.nextEffect())
    }
}
