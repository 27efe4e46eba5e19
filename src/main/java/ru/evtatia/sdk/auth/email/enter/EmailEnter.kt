/*
 * State, actions and effects of the e-mail screen. The view sends the typing and sending actions,
 * interactor results come back as the success and failure actions, and EmailEnterBusinessLogic
 * turns each into the next step.
 */
package ru.evtatia.sdk.auth.email.enter

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

/**
 * Entering the e-mail that the auth process sends its code to.
 */
object EmailEnter {

    sealed class State {
        /**
         * The only state; email starts empty and is replaced on each ChangeEmail, and SendEmail
         * sends the value held here.
         */
        data class Content(val email: String = "") : State()
    }

    sealed class Action {
        data class ChangeEmail(val email: String) : Action()
        object SendEmail : Action()
        object CheckExpiration : Action()
        data class ConfirmEmail(val processId: String) : Action()
        data class SendEmailSuccess(val process: Process) : Action()
        data class SendEmailRegistrationSuccess(val process: Process) : Action()
        data class ConfirmEmailSuccess(val process: Process) : Action()
        /**
         * Becomes ResetProcess when the failure is ProcessExpired, and ShowFailure with the same
         * failure otherwise.
         */
        data class ShowFailure(val failure: Failure) : Action()
    }

    sealed class Effect {
        data class ShowNextStep(val process: Process) : Effect()
        data class ShowNextRegistrationStep(val process: Process) : Effect()
        data class ShowFailure(val failure: Failure) : Effect()
        object ResetProcess : Effect()
    }
}
