/*
 * Drives each authentication screen's view model through shared helpers: a factory builds the view
 * model, send dispatches an action and drains the main looper, and nextEffect waits for the next
 * one-shot effect. Most tests plug in an anonymous interactor that answers with a fixed action and
 * records its arguments in calls. The assertions therefore check both what reached the interactor
 * and what the view received as state or effect. Two tests use AuthService itself, relying on its
 * clock for expiry and on its log for the issued code. JUnit builds a fresh instance for each
 * test, so calls starts empty every time.
 */
package ru.evtatia

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.auth.api.AuthService
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.auth.email.enter.impl.BaseEmailEnterInteractor
import ru.evtatia.sdk.auth.email.enter.impl.EmailEnterViewModelFactory
import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.auth.password.create.impl.PasswordCreateViewModelFactory
import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterViewModelFactory
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.auth.phone.enter.impl.BasePhoneEnterInteractor
import ru.evtatia.sdk.auth.phone.enter.impl.PhoneEnterViewModelFactory
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoInteractor
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoViewModelFactory
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.auth.qrAuth.success.impl.QrAuthSuccessViewModelFactory
import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.auth.select.impl.SelectAccountInteractor
import ru.evtatia.sdk.auth.select.impl.SelectAccountViewModelFactory

/**
 * One test a screen: the user's actions reach the interactor, and its answers the view. The
 * passwords and the expired process go through the sign-in service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    /**
     * Expected process shared by the tests; the interactors return it inside their success
     * actions, so equality with the effect's process shows the value came through unchanged.
     */
    private val process = Process("p-1")
    /**
     * Every argument an interactor receives is appended here; comparing the whole list checks the
     * values and that each call happened exactly once.
     */
    private val calls = mutableListOf<Any?>()

    @Test
    fun phoneIsPreloadedThenSetInThePickedCountry() {
        // Answers with a fixed phone on preload and records the phone together with the country
        // passed to setPhone; the other two methods throw, so an unexpected registration or expiry
        // path fails the test.
        val screen = PhoneEnterViewModelFactory(object : BasePhoneEnterInteractor {
            override suspend fun checkPreloadData(action: PhoneEnter.Action.LoadData) =
                PhoneEnter.Action.ShowContentWithPreloadedData("+79001234567")
            override suspend fun setPhone(action: PhoneEnter.Action.SetPhone, country: String?) =
                PhoneEnter.Action.PhoneSetSuccess(process).also { calls.add(listOf(action.phone, country)) }
            override suspend fun registrationConfirmPhone(processId: String) = error("no registration")
            override suspend fun checkExpiration(action: PhoneEnter.Action.CheckExpiration) = error("not expired")
        }, null).screen<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>()
        // Before LoadData is dispatched the view model stays in PreLoad, even though screen() has
        // already drained the looper.
        assertEquals(PhoneEnter.State.PreLoad, screen.states.value)

        screen.send(PhoneEnter.Action.LoadData)
        // The preloaded number reaches the view as a one-shot fill effect, while the state becomes
        // a default Content.
        assertEquals(PhoneEnter.Effect.FillEditText("+79001234567"), screen.nextEffect())
        assertEquals(PhoneEnter.State.Content(), screen.states.value)

        screen.send(PhoneEnter.Action.OpenCountries)
        // No country has been chosen yet, so the list is opened with null.
        assertEquals(PhoneEnter.Effect.ShowCountries(null), screen.nextEffect())
        // The country selected before SetPhone is the one passed to setPhone: the recorded call
        // holds KZ as its second element, not null.
        screen.send(PhoneEnter.Action.SelectCountry("KZ")).send(PhoneEnter.Action.SetPhone("+79001234567"))
        assertEquals(listOf(listOf("+79001234567", "KZ")), calls)
        // A successful setPhone leads to the next step with the process the interactor returned.
        assertEquals(PhoneEnter.Effect.ShowNextStep(process), screen.nextEffect())
    }

    @Test
    fun emailIsKeptValidatedAndSent() {
        // validateEmail always reports this failure, so the test can check that an invalid address
        // is still kept as typed.
        val failure = Failure()
        val screen = EmailEnterViewModelFactory(object : BaseEmailEnterInteractor {
            override suspend fun validateEmail(email: String) = EmailEnter.Action.ShowFailure(failure)
            override suspend fun sendEmail(action: EmailEnter.Action.SendEmail, email: String) =
                EmailEnter.Action.SendEmailRegistrationSuccess(process).also { calls += email }
            override suspend fun registrationConfirmEmail(processId: String) = error("no confirmation")
            override suspend fun checkExpiration(action: EmailEnter.Action.CheckExpiration) = error("not expired")
        }, null).screen<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>()

        // Changing the text triggers validation, whose failure goes out as an effect while Content
        // still holds the text.
        screen.send(EmailEnter.Action.ChangeEmail("user@"))
        assertEquals(EmailEnter.Effect.ShowFailure(failure), screen.nextEffect())
        assertEquals(EmailEnter.State.Content("user@"), screen.states.value)

        // SendEmail carries no address; the view model sends the one held in Content, as the
        // recorded call shows.
        screen.send(EmailEnter.Action.SendEmail)
        assertEquals(listOf("user@"), calls)
        // A registration success, not a login success, leads to the registration step.
        assertEquals(EmailEnter.Effect.ShowNextRegistrationStep(process), screen.nextEffect())
    }

    @Test
    fun chosenAccountIsCheckedThenLoggedIn() {
        // A fixed expiry time that must pass through to the interactor untouched.
        val expireAt = LocalDateTime.of(2030, 1, 2, 3, 4)
        val screen = SelectAccountViewModelFactory(object : SelectAccountInteractor {
            override suspend fun checkExpiration(processId: String, expireAt: LocalDateTime, uid: String, processType: String) =
                SelectAccount.Action.SelectAccountSuccess(process).also { calls.add(listOf(processId, expireAt, uid, processType)) }
            override suspend fun setEmail(processType: String, processId: String, prefilledEmail: String?, addToBackStack: Boolean) =
                error("no new account")
        }, null).screen<SelectAccount.State, SelectAccount.Action, SelectAccount.Effect>()

        // Selecting an account forwards all four values to checkExpiration in the same order as
        // the action holds them.
        screen.send(SelectAccount.Action.SelectAccount("p-1", expireAt, "uid-7", "login"))
        assertEquals(listOf(listOf("p-1", expireAt, "uid-7", "login")), calls)
        assertEquals(SelectAccount.Effect.ShowLoginStep(process), screen.nextEffect())

        // MigrateAccount takes its values in a different order, uid first, and the effect repeats
        // them in that order.
        screen.send(SelectAccount.Action.MigrateAccount("uid-7", "login", "p-1", expireAt))
        assertEquals(SelectAccount.Effect.ShowMigrationStep("uid-7", "login", "p-1", expireAt), screen.nextEffect())
    }

    @Test
    fun expiredProcessShowsTheExpireDialogWhoseConfirmResetsIt() {
        // AuthService is the interactor here, so SetPhone starts a real registration process whose
        // expiry the test reaches by moving time.
        val screen = PhoneEnterViewModelFactory(AuthService(ApplicationProvider.getApplicationContext()), null)
            .screen<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>()
        screen.send(PhoneEnter.Action.SetPhone("+79001234567"))
        // Only the effect's class is compared, because the service creates the process and the
        // test cannot know it in advance.
        assertEquals(PhoneEnter.Effect.ShowNextRegistrationStep::class.java, screen.nextEffect()::class.java)

        // Advancing Robolectric's main-looper clock by eleven minutes is what makes
        // CheckExpiration report the process as expired; the test relies on the process lifetime
        // being shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        screen.send(PhoneEnter.Action.CheckExpiration)
        assertEquals(PhoneEnter.Effect.ShowExpireDialog, screen.nextEffect())
        // Confirming the expiry dialog resets the process instead of continuing it.
        screen.send(PhoneEnter.Action.ResetProcess)
        assertEquals(PhoneEnter.Effect.ResetProcess, screen.nextEffect())
    }

    @Test
    fun generatedPasswordIsCheckedOnEntryAndAForgottenOneRecovered() {
        // One service serves registration, password creation and login, so the password set during
        // registration is the one checked at login.
        val service = AuthService(ApplicationProvider.getApplicationContext())
        // Registers the address on the service directly; issuedCode reads the code back from the
        // service's log, and the confirmed process is where password creation should lead.
        val registration = runBlocking {
            service.sendEmail(EmailEnter.Action.SendEmail, "ivan@example.org")
            (service.confirmEmail(issuedCode(), EmailConfirm.Action.Submit) as EmailConfirm.Action.ConfirmEmailSuccess).process
        }
        // Right after creation the view model emits a generated password, and screen() lets that
        // run before the effect is read.
        val create = PasswordCreateViewModelFactory(service).screen<PasswordCreate.State, PasswordCreate.Action, PasswordCreate.Effect>()
        val generated = (create.nextEffect() as PasswordCreate.Effect.ShowGeneratedPassword).password
        // Dropping the first character makes the submitted password differ from the generated one,
        // which gives this error text.
        create.send(PasswordCreate.Action.Submit(generated.drop(1)))
        assertEquals(PasswordCreate.Effect.ShowError("the passwords differ or are empty"), create.nextEffect())
        create.send(PasswordCreate.Action.Submit(generated))
        // The matching password ends registration with the process confirmed above.
        assertEquals(PasswordCreate.Effect.ShowRegistrationNextStep(registration), create.nextEffect())

        // Sending the now-registered address again gives a login SendEmailSuccess, whose process
        // the password screen should pass on.
        val login = runBlocking { service.sendEmail(EmailEnter.Action.SendEmail, "ivan@example.org") as EmailEnter.Action.SendEmailSuccess }
        val enter = PasswordEnterViewModelFactory(service).screen<PasswordEnter.State, PasswordEnter.Action, PasswordEnter.Effect>()
        enter.send(PasswordEnter.Action.Submit(generated.drop(1)))
        // The wrong password is refused; Refusal is compared by value.
        assertEquals(PasswordEnter.Effect.ShowFailure(AuthService.Refusal("wrong password")), enter.nextEffect())
        enter.send(PasswordEnter.Action.Submit(generated))
        assertEquals(PasswordEnter.Effect.ShowNextStep(login.process), enter.nextEffect())

        // ForgotPassword emits two effects in order: SendEmail, then a next step with a process
        // different from the login one.
        enter.send(PasswordEnter.Action.ForgotPassword)
        assertEquals(PasswordEnter.Effect.SendEmail, enter.nextEffect())
        assertNotEquals(login.process, (enter.nextEffect() as PasswordEnter.Effect.ShowNextStep).process)
    }

    @Test
    fun qrSignInIsLoadedAcceptedThenClosedOrDenied() {
        val screen = QrAuthInfoViewModelFactory(object : QrAuthInfoInteractor {
            override suspend fun loadInfo(processId: String) = QrAuthInfo.Action.LoadInfoSuccess("TV in the kitchen")
            override suspend fun accept(processId: String) = QrAuthInfo.Action.AcceptSuccess.also { calls += processId }
        }).screen<QrAuthInfo.State, QrAuthInfo.Action, QrAuthInfo.Effect>()
        // Before LoadInfo the screen shows Loading.
        assertEquals(QrAuthInfo.State.Loading, screen.states.value)

        // The loaded description goes into the state rather than into an effect.
        screen.send(QrAuthInfo.Action.LoadInfo("qr-1"))
        assertEquals(QrAuthInfo.State.Content("TV in the kitchen"), screen.states.value)
        screen.send(QrAuthInfo.Action.Accept("qr-1"))
        assertEquals(listOf("qr-1"), calls)
        assertEquals(QrAuthInfo.Effect.ShowSuccessScreen, screen.nextEffect())
        // The success screen's factory takes no arguments; closing it only emits CloseScreen.
        val success = QrAuthSuccessViewModelFactory().screen<QrAuthSuccess.State, QrAuthSuccess.Action, QrAuthSuccess.Effect>()
        success.send(QrAuthSuccess.Action.Close)
        assertEquals(QrAuthSuccess.Effect.CloseScreen, success.nextEffect())
        // Deny on the info screen closes it as well.
        screen.send(QrAuthInfo.Action.Deny)
        assertEquals(QrAuthInfo.Effect.CloseScreen, screen.nextEffect())
    }
}
