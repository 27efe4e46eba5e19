// Stand-in for the evtatia sign-in service (its server can't be had here): it answers every auth
// screen's requests for one user's sign-in on this device, in memory. Accounts are kept by phone and
// by e-mail. Each phone or e-mail sent starts a process (login for a known one, else registration)
// that lives ten minutes, and issues a code, kept and written to Logcat (tag AuthService) for the
// person trying it; only the code issued for the current process is confirmed. A request for an
// expired process is answered with the failure ProcessExpired (the screens' expire dialog), one for
// an unknown process is refused. A confirmed registration gets its account; a password set through
// the create screen after the code is kept and checked on the enter screen; a known account's
// forgotten password starts a recovery process, whose code is logged as the e-mail would carry it.
// A QR sign-in request is accepted once and refused after that. The VK client secret is the app's
// string resource "vk_client_secret", read as VK.getAppId reads vk_app_id (the app has none, so VK
// ID sign-in cancels).
package ru.evtatia.sdk.auth.api

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.util.Patterns
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.awaitCancellation
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process
import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.impl.BaseEmailConfirmInteractor
import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.auth.email.enter.impl.BaseEmailEnterInteractor
import ru.evtatia.sdk.auth.email.select.impl.EmailSelectInteractor
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessInteractor
import ru.evtatia.sdk.auth.nickname.impl.NicknameInteractor
import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.auth.password.create.impl.PasswordCreateInteractor
import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterInteractor
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.auth.phone.enter.impl.BasePhoneEnterInteractor
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoInteractor
import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.auth.select.impl.SelectAccountInteractor
import ru.evtatia.sdk.auth.socialAccounts.vkId.repository.VkIdRepository

internal class AuthService(private val context: Context) :
    BaseEmailEnterInteractor, BaseEmailConfirmInteractor, BasePhoneEnterInteractor, PasswordEnterInteractor,
    PasswordCreateInteractor, SelectAccountInteractor, QrAuthInfoInteractor, VkIdRepository,
    EmailSelectInteractor, NicknameInteractor, AuthFinishingSuccessInteractor {

    /** A process as the screens get it: its type says which step follows. */
    class SignInProcess(id: String, val type: String, val login: String) : Process(id) {
        override fun toString() = "$type process $id for $login"
    }

    /** Why the service refused a request. */
    data class Refusal(val reason: String) : Failure()

    private class Account(val uid: String) {
        var password: String? = null
    }

    private class Flow(val process: SignInProcess, var account: Account?) {
        private val expiresAt = SystemClock.elapsedRealtime() + LIFETIME_MILLIS
        var code: String? = null
        var confirmed = false
        val expired get() = SystemClock.elapsedRealtime() >= expiresAt
    }

    private val accounts = mutableMapOf<String, Account>()
    private val flows = mutableMapOf<String, Flow>()
    private var current: Flow? = null
    private val random = SecureRandom()

    /** Starts a process for [login] (login when an account has it, else registration) and issues its code. */
    private fun start(login: String, type: String = if (login in accounts) LOGIN else REGISTRATION): SignInProcess {
        val flow = Flow(SignInProcess(UUID.randomUUID().toString(), type, login), accounts[login].takeIf { type != REGISTRATION })
        flows[flow.process.id] = flow
        current = flow
        issueCode(flow)
        return flow.process
    }

    private fun issueCode(flow: Flow) {
        val code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000))
        flow.code = code
        Log.i(TAG, "code $code sent to ${flow.process.login} (${flow.process})")
    }

    /** The live process [id] (the current one when null), made current; null when unknown or expired. */
    private fun live(id: String? = null): Flow? =
        (if (id == null) current else flows[id])?.takeUnless { it.expired }?.also { current = it }

    /** Why there is no live process [id] (the current one when null): it has expired, or it is unknown. */
    private fun gone(id: String? = null): Failure =
        if ((if (id == null) current else flows[id])?.expired == true) ProcessExpired else GONE

    private fun isEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    // A request with nothing to report (a valid e-mail, a live process) waits until the screen's
    // next action cancels it.

    override suspend fun validateEmail(email: String): EmailEnter.Action =
        if (isEmail(email)) awaitCancellation() else EmailEnter.Action.ShowFailure(NOT_EMAIL)

    override suspend fun sendEmail(action: EmailEnter.Action.SendEmail, email: String): EmailEnter.Action {
        if (!isEmail(email)) return EmailEnter.Action.ShowFailure(NOT_EMAIL)
        val process = start(email)
        return if (process.type == LOGIN) EmailEnter.Action.SendEmailSuccess(process)
        else EmailEnter.Action.SendEmailRegistrationSuccess(process)
    }

    override suspend fun registrationConfirmEmail(processId: String): EmailEnter.Action {
        val flow = live(processId) ?: return EmailEnter.Action.ShowFailure(gone(processId))
        issueCode(flow)
        return EmailEnter.Action.ConfirmEmailSuccess(flow.process)
    }

    override suspend fun checkExpiration(action: EmailEnter.Action.CheckExpiration): EmailEnter.Action =
        if (current?.expired == true) EmailEnter.Action.ShowFailure(ProcessExpired) else awaitCancellation()

    override suspend fun checkPreloadData(action: PhoneEnter.Action.LoadData) =
        PhoneEnter.Action.ShowContentWithPreloadedData(current?.process?.login?.takeIf(PHONE::matches).orEmpty())

    override suspend fun setPhone(action: PhoneEnter.Action.SetPhone, country: String?): PhoneEnter.Action {
        val phone = action.phone.filter { it.isDigit() || it == '+' }
        if (!PHONE.matches(phone)) return PhoneEnter.Action.ShowFailure(Refusal("not a phone number"))
        val process = start(phone)
        return if (process.type == LOGIN) PhoneEnter.Action.PhoneSetSuccess(process)
        else PhoneEnter.Action.RegistrationPhoneSetSuccess(process)
    }

    override suspend fun registrationConfirmPhone(processId: String): PhoneEnter.Action {
        val flow = live(processId) ?: return PhoneEnter.Action.ShowFailure(gone(processId))
        issueCode(flow)
        return PhoneEnter.Action.PhoneConfirmSuccess(flow.process)
    }

    override suspend fun checkExpiration(action: PhoneEnter.Action.CheckExpiration): PhoneEnter.Action =
        if (current?.expired == true) PhoneEnter.Action.ShowFailure(ProcessExpired) else awaitCancellation()

    override suspend fun validateCode(code: String, secretLength: Int): EmailConfirm.Action {
        val flow = live() ?: return EmailConfirm.Action.ConfirmEmailTechnicalError(gone())
        return if (code == flow.code) EmailConfirm.Action.CodeValid(code)
        else EmailConfirm.Action.ConfirmEmailTechnicalError(WRONG_CODE)
    }

    override suspend fun confirmEmail(code: String, action: EmailConfirm.Action.Submit): EmailConfirm.Action {
        val flow = live() ?: return EmailConfirm.Action.ConfirmEmailTechnicalError(gone())
        if (code != flow.code) return EmailConfirm.Action.ConfirmEmailTechnicalError(WRONG_CODE)
        flow.code = null
        flow.confirmed = true
        if (flow.account == null) flow.account = Account(UUID.randomUUID().toString()).also { accounts[flow.process.login] = it }
        return EmailConfirm.Action.ConfirmEmailSuccess(flow.process)
    }

    /** A new code is issued; the screen starts again from an empty code. */
    override suspend fun confirmEmailResend(action: EmailConfirm.Action.Retry): EmailConfirm.Action {
        val flow = live() ?: return EmailConfirm.Action.ConfirmEmailTechnicalError(gone())
        issueCode(flow)
        return EmailConfirm.Action.CodeChanged("", CODE_LENGTH)
    }

    override suspend fun confirmEmailForgot(action: EmailConfirm.Action.Forgot): EmailConfirm.Action {
        val flow = live() ?: return EmailConfirm.Action.ConfirmEmailTechnicalError(gone())
        return EmailConfirm.Action.ForgotEmailSuccess(start(flow.process.login, RECOVERY))
    }

    override suspend fun enterPassword(action: PasswordEnter.Action.Submit): PasswordEnter.Action {
        val flow = live() ?: return PasswordEnter.Action.PasswordEnterFailure(gone())
        val password = flow.account?.password
        return if (password != null && password == action.password) PasswordEnter.Action.EnterPasswordSuccess(flow.process)
        else PasswordEnter.Action.PasswordEnterFailure(Refusal("wrong password"))
    }

    override suspend fun recoverPassword(): PasswordEnter.Action {
        val flow = live()?.takeIf { it.account != null } ?: return PasswordEnter.Action.PasswordRecoveryFailure(gone())
        return PasswordEnter.Action.PasswordRecoverySuccess(start(flow.process.login, RECOVERY))
    }

    override suspend fun generatePassword() = PasswordCreate.Action.SetGeneratedPassword(
        (1..12).map { PASSWORD_CHARS[random.nextInt(PASSWORD_CHARS.length)] }.joinToString("")
    )

    override suspend fun submitPassword(action: PasswordCreate.Action.Submit, firstPassword: String): PasswordCreate.Action {
        val flow = live() ?: return PasswordCreate.Action.PasswordCreateFailure(gone())
        val account = flow.account?.takeIf { flow.confirmed }
            ?: return PasswordCreate.Action.PasswordCreateFailure(Refusal("the code is not confirmed"))
        if (action.password.isBlank() || action.password != firstPassword) {
            return PasswordCreate.Action.SetPasswordFail("the passwords differ or are empty")
        }
        account.password = action.password
        return if (flow.process.type == REGISTRATION) PasswordCreate.Action.RegistrationSetPasswordSuccess(flow.process)
        else PasswordCreate.Action.SetPasswordSuccess(flow.process)
    }

    override suspend fun checkExpiration(processId: String, expireAt: LocalDateTime, uid: String, processType: String): SelectAccount.Action {
        val flow = live(processId) ?: return SelectAccount.Action.ShowFailure(gone(processId))
        flow.account = accounts.values.find { it.uid == uid } ?: return SelectAccount.Action.ShowFailure(Refusal("no such account"))
        return when (processType) {
            REGISTRATION -> SelectAccount.Action.RegistrationSuccess(flow.process)
            ENROLLMENT -> SelectAccount.Action.EnrollmentSuccess(flow.process)
            RECOVERY -> SelectAccount.Action.PasswordRecoverySelectAccountSuccess(flow.process)
            else -> SelectAccount.Action.SelectAccountSuccess(flow.process)
        }
    }

    /** A new account: a registration process for the prefilled e-mail, or the process's own login. */
    override suspend fun setEmail(processType: String, processId: String, prefilledEmail: String?, addToBackStack: Boolean): SelectAccount.Action {
        val flow = live(processId) ?: return SelectAccount.Action.ShowFailure(gone(processId))
        return SelectAccount.Action.RegistrationSuccess(start(prefilledEmail ?: flow.process.login, REGISTRATION))
    }

    /** The QR code that another device shows names its request; the service hears of it when it is scanned. */
    override suspend fun loadInfo(processId: String): QrAuthInfo.Action {
        val flow = flows.getOrPut(processId) { Flow(SignInProcess(processId, QR, "another device"), null) }
        return if (flow.expired || flow.confirmed) QrAuthInfo.Action.LoadInfoFailure(GONE)
        else QrAuthInfo.Action.LoadInfoSuccess("Sign-in request $processId from another device")
    }

    override suspend fun accept(processId: String): QrAuthInfo.Action {
        val flow = flows[processId]?.takeUnless { it.expired || it.confirmed }
            ?: return QrAuthInfo.Action.AcceptFailure(GONE)
        flow.confirmed = true
        return QrAuthInfo.Action.AcceptSuccess
    }

    override fun getClientSecretKey(): String? {
        val id = context.resources.getIdentifier("vk_client_secret", "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }

    private companion object {
        const val TAG = "AuthService"
        const val LOGIN = "login"
        const val REGISTRATION = "registration"
        const val RECOVERY = "passwordRecovery"
        const val ENROLLMENT = "enrollment"
        const val QR = "qrAuth"
        const val CODE_LENGTH = 6
        const val LIFETIME_MILLIS = 10 * 60 * 1000L
        const val PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val PHONE = Regex("\\+?\\d{10,15}")
        val NOT_EMAIL = Refusal("not an e-mail address")
        val WRONG_CODE = Refusal("wrong code")
        val GONE = Refusal("the process is unknown or already answered")
    }
}
