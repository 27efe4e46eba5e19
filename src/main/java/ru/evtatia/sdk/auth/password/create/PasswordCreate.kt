/*
 * State, actions and effects of the new-password screen. The view sends Submit, and generation,
 * setting and failure results come back from the interactor as the other actions.
 */
package ru.evtatia.sdk.auth.password.create

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

/**
 * Creating a new password: typed twice, or generated.
 */
object PasswordCreate {

    sealed class State {
        /**
         * Starts empty and is replaced by each SetGeneratedPassword. A Submit sends its own
         * password together with this one.
         */
        data class Content(val firstPassword: String) : State()
    }

    sealed class Action {
        data class Submit(val password: String) : Action()
        data class SetGeneratedPassword(val password: String) : Action()
        data class SetPasswordSuccess(val process: Process) : Action()
        data class RegistrationSetPasswordSuccess(val process: Process) : Action()
        /**
         * A failure given as plain text, shown through ShowError; unlike PasswordCreateFailure, it
         * never resets the process.
         */
        data class SetPasswordFail(val error: String) : Action()
        data class PasswordCreateFailure(val failure: Failure) : Action()
    }

    sealed class Effect {
        data class ShowGeneratedPassword(val password: String) : Effect()
        data class ShowNextStep(val process: Process) : Effect()
        data class ShowRegistrationNextStep(val process: Process) : Effect()
        data class ShowError(val error: String) : Effect()
        data class ShowFailure(val failure: Failure) : Effect()
        /**
         * Sent instead of ShowFailure when the failure is ProcessExpired.
         */
        object ResetProcess : Effect()
    }
}
