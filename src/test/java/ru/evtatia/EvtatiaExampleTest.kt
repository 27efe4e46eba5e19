package ru.evtatia

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.api.AuthService
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.auth.email.confirm.impl.EmailConfirmViewModelFactory
import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.auth.email.enter.impl.EmailEnterViewModelFactory

/**
 * The SDK's job, as a host app runs it: the e-mail sign-in through the sign-in service (its
 * stand-in). Each screen gets its view model from the feature's factory, shows its states, takes
 * the user's actions and tells the host the next step; the code is read from the service's log, as
 * a person trying it would.
 */
@RunWith(RobolectricTestRunner::class)
class EvtatiaExampleTest {

    @Test
    fun emailCodeIsRefusedWhenWrongAndLeadsToTheNextStepWhenIssued() {
        val service = AuthService(ApplicationProvider.getApplicationContext())
        val email = EmailEnterViewModelFactory(service, null).screen<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>()
        email.send(EmailEnter.Action.ChangeEmail("anna@example.org")).send(EmailEnter.Action.SendEmail)
        val process = (email.nextEffect() as EmailEnter.Effect.ShowNextRegistrationStep).process
        val code = issuedCode()
        println("e-mail sent: $process, code $code (from the log)")

        val screen = EmailConfirmViewModelFactory(service, null).screen<EmailConfirm.State, Action, EmailConfirm.Effect>()
        screen.send(Action.CodeChanged(code.take(3), code.length))
        assertEquals(EmailConfirm.State.Invalid(canResend = true), screen.states.value)
        screen.send(Action.OpenHelp)
        assertEquals(EmailConfirm.Effect.ShowHelp, screen.nextEffect())

        val wrong = "%06d".format((code.toInt() + 1) % 1_000_000)
        screen.send(Action.CodeChanged(wrong, code.length))
        val refusal = screen.nextEffect()
        println("code $wrong: $refusal")
        assertEquals(EmailConfirm.Effect.ShowFailure(AuthService.Refusal("wrong code")), refusal)

        screen.send(Action.CodeChanged(code, code.length))
        assertEquals(EmailConfirm.State.Valid(code), screen.states.value)
        screen.send(Action.Submit)
        val next = screen.nextEffect()
        println("code $code submitted, next step: $next")
        assertEquals(EmailConfirm.Effect.ShowNextStep(process), next)
    }
}
