/*
 * Declares the state, the actions and the effects of the e-mail code confirmation screen. States
 * and actions carry the entered code, and the effects name what the screen does next.
 */
package ru.evtatia.sdk.auth.email.confirm

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

/**
 * Confirming the e-mail with the code sent to it.
 */
object EmailConfirm {

    sealed class State {
        data class Invalid(val canResend: Boolean) : State()
        data class Valid(val code: String) : State()
        /**
         * Progress keeps the code together with a secretLength, as CodeChanged does.
         */
        data class Progress(val code: String, val secretLength: Int) : State()
    }

    sealed class Action {
        object Submit : Action()
        object Forgot : Action()
        object Retry : Action()
        data class CodeChanged(val code: String, val secretLength: Int) : Action()
        data class CodeValid(val code: String) : Action()
        /**
         * Success actions carry the next Process, which ShowNextStep can hand on to the following
         * screen.
         */
        data class ConfirmEmailSuccess(val process: Process) : Action()
        data class ForgotEmailSuccess(val process: Process) : Action()
        data class ConfirmEmailTechnicalError(val failure: Failure) : Action()
        object OpenHelp : Action()
        object BackToEmail : Action()
        /**
         * Action.ResetProcess and Effect.ResetProcess share a name but are separate types, so code
         * must qualify which one it means.
         */
        object ResetProcess : Action()
    }

    sealed class Effect {
        data class ShowNextStep(val process: Process) : Effect()
        data class ShowFailure(val failure: Failure) : Effect()
        object ShowHelp : Effect()
        object ShowExpireDialog : Effect()
        object ToEmailEntered : Effect()
        object ResetProcess : Effect()
    }
}
