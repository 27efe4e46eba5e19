/*
 * Maps each action to a step. Submit shows the state and sends the request as two commands. Every
 * other action runs one command that emits its effect, then shows the state. Only
 * SetGeneratedPassword changes the state, replacing firstPassword with the generated value. For
 * example, Content("") becomes Content(generated) and ShowGeneratedPassword is emitted.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.password.create.PasswordCreate.Action
import ru.evtatia.sdk.auth.password.create.PasswordCreate.Effect
import ru.evtatia.sdk.auth.password.create.PasswordCreate.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * A submitted password goes to the interactor with the first one; a generated password becomes the
 * first one and is shown; results become effects (an expired process resets it), then the screen
 * shows its state and waits.
 */
internal class PasswordCreateBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: PasswordCreateInteractor
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        // Content is the only State, so the cast holds and the when needs no else branch.
        val content = state as State.Content
        return when (action) {
            is Action.Submit -> Step.of(content) {
                // The show is built from this builder before the commands, and the request takes
                // the current content, so the interactor receives the first password.
                val show = ShowStateRefresh(this@PasswordCreateBusinessLogic, this)
                command { show() }
                command { SubmitPasswordRequest(this@PasswordCreateBusinessLogic, action, content)() }
            }
            is Action.SetGeneratedPassword ->
                showing(State.Content(action.password)) { ShowGeneratedPasswordEffect(this, action)() }
            is Action.SetPasswordSuccess -> showing(content) { ShowNextStepEffect(this, action)() }
            is Action.RegistrationSetPasswordSuccess -> showing(content) { ShowRegistrationNextStepEffect(this, action)() }
            is Action.SetPasswordFail -> showing(content) { ShowErrorEffect(this, action)() }
            is Action.PasswordCreateFailure -> showing(content) {
                // An expired process resets; any other failure is shown as is.
                if (action.failure is ProcessExpired) ShowResetProcessEffect(this)() else ShowFailureEffect(this, action)()
            }
        }
    }

    /**
     * Effect first, show second, both in one command, so the state never reappears before its
     * effect.
     */
    private fun showing(state: State, effect: suspend () -> Unit) = Step.of<State, Action>(state) {
        val show = ShowStateRefresh(this@PasswordCreateBusinessLogic, this)
        command {
            effect()
            show()
        }
    }
}
