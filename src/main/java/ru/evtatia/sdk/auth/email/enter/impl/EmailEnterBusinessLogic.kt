/*
 * Each action is logged, then mapped to one of two step shapes. A request step shows the current
 * state and runs an interactor call as two separate commands. A result step runs a single command
 * that emits its effect and then shows the state again. The only change to the state is
 * ChangeEmail, which copies the typed e-mail into Content before validating it.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.email.enter.EmailEnter.Action
import ru.evtatia.sdk.auth.email.enter.EmailEnter.Effect
import ru.evtatia.sdk.auth.email.enter.EmailEnter.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * A changed e-mail is kept and validated; requests run while the screen shows its state; their
 * results become effects (an expired process resets it), then the screen shows its state and waits
 * for the next action.
 */
class EmailEnterBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: BaseEmailEnterInteractor,
    private val analyticsLogger: EmailEnterAnalyticsLogger?
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        // Logging comes before the cast and dispatch, so each action is reported with the state it
        // arrived in.
        analyticsLogger?.onAction(state, action)
        // The cast holds because Content is the only State, and the when covers every Action
        // without an else branch.
        val content = state as State.Content
        return when (action) {
            is Action.ChangeEmail -> requesting(content.copy(email = action.email), ValidateEmailAction(this, action))
            is Action.SendEmail -> requesting(content, SendEmailAction(this, action, content))
            is Action.CheckExpiration -> requesting(content, CheckExpirationAction(this, action))
            is Action.ConfirmEmail -> requesting(content, ConfirmEmailAction(this, action))
            is Action.SendEmailSuccess -> showing(content, ShowNextStepEffect(this, action))
            is Action.SendEmailRegistrationSuccess -> showing(content, ShowNextStepOnSendSuccess(this, action))
            is Action.ConfirmEmailSuccess -> showing(content, ShowNextStepOnConfirmSuccess(this, action))
            is Action.ShowFailure -> showing(content) {
                // ProcessExpired is checked first, so an expired process is reset rather than
                // shown as an ordinary failure.
                if (action.failure is ProcessExpired) ShowResetProcessEffect(this)() else ShowFailureEffect(this, action)()
            }
        }
    }

    /**
     * The state is shown and the request sent as separate commands, each returning an action, so
     * the request is not chained behind a show.
     */
    private fun requesting(state: State, request: suspend () -> Action) = Step.of<State, Action>(state) {
        command(ShowEnterState(this@EmailEnterBusinessLogic, this))
        command(request)
    }

    /**
     * The show is built outside the command so it takes this step's builder; inside the one
     * command the effect always finishes before the state is shown again.
     */
    private fun showing(state: State, effect: suspend () -> Unit) = Step.of<State, Action>(state) {
        val show = ShowEnterState(this@EmailEnterBusinessLogic, this)
        command {
            effect()
            show()
        }
    }
}
