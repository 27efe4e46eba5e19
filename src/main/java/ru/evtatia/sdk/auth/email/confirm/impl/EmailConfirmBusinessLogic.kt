package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Effect
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.State
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * A changed code of the expected length is validated while the screen shows it in progress; a code
 * the interactor finds valid makes the state Valid, and a valid code is submitted;
 * forgot and retry go to the interactor; help and back to the e-mail are effects; results become
 * effects (an expired process shows the expire dialog, whose confirm resets it), then the screen
 * shows its state and waits for the next action.
 */
class EmailConfirmBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: BaseEmailConfirmInteractor,
    private val analyticsLogger: EmailConfirmAnalyticsLogger?
) : (State, Action) -> i_2<State, Action> {

    override fun invoke(state: State, action: Action): i_2<State, Action> {
        analyticsLogger?.onAction(state, action)
        return when {
            action is Action.CodeChanged && action.code.length < action.secretLength ->
                showing(State.Invalid(canResend = true)) {}
            action is Action.CodeChanged -> i_2.c.a(State.Progress(action.code, action.secretLength)) {
                d(ShowStateOnLoad(this@EmailConfirmBusinessLogic, this))
                d(ValidateCodeCommand(this@EmailConfirmBusinessLogic, action))
            }
            action is Action.CodeValid -> showing(State.Valid(action.code)) {}
            action is Action.Submit && state is State.Valid -> i_2.c.a(state) {
                d(ConfirmEmailCommand(this@EmailConfirmBusinessLogic, state, action))
            }
            action is Action.Forgot -> i_2.c.a(state) { d(ForgotEmailCommand(this@EmailConfirmBusinessLogic, action)) }
            action is Action.Retry -> i_2.c.a(state) { d(ResendEmailCodeCommand(this@EmailConfirmBusinessLogic, action)) }
            action is Action.ConfirmEmailSuccess -> showing(state, ShowNextStepEffect(this, action))
            action is Action.ForgotEmailSuccess -> showing(state) { ShowNextStepEffectLambda(this, action)() }
            action is Action.ConfirmEmailTechnicalError && action.failure is ProcessExpired ->
                showing(state) { ShowExpireDialogEffectLambda(this)() }
            action is Action.ConfirmEmailTechnicalError -> showing(state) { ShowFailureEffectLambda(this, action)() }
            action is Action.ResetProcess -> showing(state, ShowResetProcessEffect(this))
            action is Action.OpenHelp -> showing(state, ShowHelpEffect(this))
            action is Action.BackToEmail -> showing(state, ToEmailEnteredEffect(this))
            else -> showing(state) {}
        }
    }

    private fun showing(state: State, effect: suspend () -> Unit) = i_2.c.a<State, Action>(state) {
        val show = ShowStateOnLoad(this@EmailConfirmBusinessLogic, this)
        d {
            effect()
            show()
        }
    }
}
