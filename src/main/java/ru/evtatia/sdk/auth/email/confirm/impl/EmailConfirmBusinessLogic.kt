package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Effect
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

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
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        analyticsLogger?.onAction(state, action)
        return when {
            action is Action.CodeChanged && action.code.length < action.secretLength ->
                showing(State.Invalid(canResend = true)) {}
            action is Action.CodeChanged -> Step.of(State.Progress(action.code, action.secretLength)) {
                command(ShowStateOnLoad(this@EmailConfirmBusinessLogic, this))
                command(ValidateCodeCommand(this@EmailConfirmBusinessLogic, action))
            }
            action is Action.CodeValid -> showing(State.Valid(action.code)) {}
            action is Action.Submit && state is State.Valid -> Step.of(state) {
                command(ConfirmEmailCommand(this@EmailConfirmBusinessLogic, state, action))
            }
            action is Action.Forgot -> Step.of(state) { command(ForgotEmailCommand(this@EmailConfirmBusinessLogic, action)) }
            action is Action.Retry -> Step.of(state) { command(ResendEmailCodeCommand(this@EmailConfirmBusinessLogic, action)) }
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

    private fun showing(state: State, effect: suspend () -> Unit) = Step.of<State, Action>(state) {
        val show = ShowStateOnLoad(this@EmailConfirmBusinessLogic, this)
        command {
            effect()
            show()
        }
    }
}
