package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.password.enter.PasswordEnter.Action
import ru.evtatia.sdk.auth.password.enter.PasswordEnter.Effect
import ru.evtatia.sdk.auth.password.enter.PasswordEnter.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * A submitted password, or a forgotten one's recovery, goes to the interactor while the screen shows
 * its state; results become effects (a recovery says the e-mail is sent, then gives its next step;
 * an expired process shows the expire dialog, whose confirm resets it), then the screen shows its
 * state and waits for the next action.
 */
internal class PasswordEnterBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: PasswordEnterInteractor
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> = when (action) {
        is Action.Submit -> Step.of(state) {
            command(StateRefreshLambda(this@PasswordEnterBusinessLogic, this))
            command { SubmitPassword(this@PasswordEnterBusinessLogic, action)() }
        }
        is Action.ForgotPassword -> Step.of(state) {
            command(StateRefreshLambda(this@PasswordEnterBusinessLogic, this))
            command { RecoverPassword(this@PasswordEnterBusinessLogic)() }
        }
        is Action.EnterPasswordSuccess -> showing(state) { ShowNextStepEffect(this, action)() }
        is Action.PasswordEnterFailure -> showing(state) {
            if (action.failure is ProcessExpired) ShowExpireDialogEffect(this)() else ShowFailureEffect(this, action)()
        }
        is Action.PasswordRecoverySuccess -> showing(state) {
            SendEmailEffectLambda(this)()
            ShowRecoveryNextStepEffect(this, action)()
        }
        is Action.PasswordRecoveryFailure -> showing(state) {
            if (action.failure is ProcessExpired) ShowExpireDialogEffect(this)() else RecoveryFailureEffectLambda(this, action)()
        }
        is Action.ResetProcess -> showing(state) { ResetProcessEffect(this)() }
    }

    private fun showing(state: State, effect: suspend () -> Unit) = Step.of<State, Action>(state) {
        val show = StateRefreshLambda(this@PasswordEnterBusinessLogic, this)
        command {
            effect()
            show()
        }
    }
}
