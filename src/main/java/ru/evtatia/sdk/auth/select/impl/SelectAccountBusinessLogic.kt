/*
 * Turns account-selection actions into steps. SelectAccount and CreateNewAccount run a request
 * that races the state display. Every other action runs its effect and then shows the state, in
 * one command. Every branch passes the state through unchanged.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.select.SelectAccount.Action
import ru.evtatia.sdk.auth.select.SelectAccount.Effect
import ru.evtatia.sdk.auth.select.SelectAccount.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * A chosen account is checked for expiry, a new one gets its e-mail set, while the screen shows
 * its state; results become effects (an expired process shows the expire dialog, whose confirm
 * resets it), then the screen shows its state and waits.
 */
class SelectAccountBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: SelectAccountInteractor,
    private val analyticsLogger: SelectAccountAnalyticsLogger?
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        // Every action is logged before its step is built, including actions that requests return;
        // a null logger logs nothing.
        analyticsLogger?.onAction(state, action)
        return when (action) {
            is Action.SelectAccount -> requesting(state) { checkExpiration(action) }
            is Action.CreateNewAccount -> requesting(state) { createNewAccount(action) }
            is Action.MigrateAccount -> showing(state) { migrationEffect(action) }
            is Action.SelectAccountSuccess -> showing(state) { loginStepEffect(action) }
            is Action.RegistrationSuccess -> showing(state) { registrationEffect(action) }
            is Action.EnrollmentSuccess -> showing(state) { enrollmentEffect(action) }
            is Action.PasswordRecoverySelectAccountSuccess -> showing(state) { passwordRecoveryEffect(action) }
            is Action.ShowFailure -> showing(state) {
                // Only ProcessExpired opens the expire dialog; other failures go to the failure
                // effect.
                if (action.failure is ProcessExpired) expireDialogEffect() else showFailureEffect(action)
            }
            is Action.ResetProcess -> showing(state) { resetProcessEffect() }
        }
    }

    private fun requesting(state: State, request: suspend () -> Action) = Step.of<State, Action>(state) {
        // scope names the step's builder, so the commands call showState on it with this logic
        // rather than using the class's own showState property.
        val scope = this
        command { scope.showState(this@SelectAccountBusinessLogic) }
        // The request races the state display; the first action returned picks the next step, and
        // the other command is cancelled.
        command(request)
    }

    private fun showing(state: State, effect: suspend () -> Unit) = Step.of<State, Action>(state) {
        val scope = this
        command {
            effect()
            scope.showState(this@SelectAccountBusinessLogic)
        }
    }
}
