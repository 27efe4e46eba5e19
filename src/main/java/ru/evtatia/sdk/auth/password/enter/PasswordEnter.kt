/*
 * State, actions and effects of the password screen. The screen has a single state, and Submit and
 * ForgotPassword lead to the interactor results that follow them.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

/**
 * Entering the account password.
 */
object PasswordEnter {

    sealed class State {
        /**
         * Holds nothing; the password travels only in Submit.
         */
        object Content : State()
    }

    sealed class Action {
        data class Submit(val password: String) : Action()
        data class EnterPasswordSuccess(val process: Process) : Action()
        data class PasswordEnterFailure(val failure: Failure) : Action()
        data class PasswordRecoverySuccess(val process: Process) : Action()
        data class PasswordRecoveryFailure(val failure: Failure) : Action()
        object ForgotPassword : Action()
        object ResetProcess : Action()
    }

    sealed class Effect {
        data class ShowNextStep(val process: Process) : Effect()
        data class ShowFailure(val failure: Failure) : Effect()
        object SendEmail : Effect()
        /**
         * Emitted for a ProcessExpired failure from either entry or recovery.
         */
        object ShowExpireDialog : Effect()
        /**
         * Emitted on the ResetProcess action.
         */
        object ResetProcess : Effect()
    }
}
