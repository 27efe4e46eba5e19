/*
 * Declares the account-selection contract: one Content state, the actions the view and requests
 * send, and the effects that lead to the next screen.
 */
package ru.evtatia.sdk.auth.select

import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

/**
 * Choosing one of the accounts found for the user, or creating a new one.
 */
object SelectAccount {

    sealed class State {
        object Content : State()
    }

    sealed class Action {
        /**
         * Its fields match the parameters of checkExpiration, in the same order.
         */
        data class SelectAccount(
            val processId: String,
            val expireAt: LocalDateTime,
            val uid: String,
            val processType: String
        ) : Action()
        /**
         * Its fields match the parameters of setEmail, in the same order; prefilledEmail may be
         * null.
         */
        data class CreateNewAccount(
            val processType: String,
            val processId: String,
            val prefilledEmail: String?,
            val addToBackStack: Boolean
        ) : Action()
        /**
         * Carries the same fields as ShowMigrationStep and is handled without a request.
         */
        data class MigrateAccount(
            val uid: String,
            val processType: String,
            val processId: String,
            val expireAt: LocalDateTime
        ) : Action()
        data class SelectAccountSuccess(val loginProcess: Process) : Action()
        data class RegistrationSuccess(val registrationProcess: Process) : Action()
        data class EnrollmentSuccess(val enrollmentProcess: Process) : Action()
        data class PasswordRecoverySelectAccountSuccess(val passwordRecoveryProcess: Process) : Action()
        /**
         * A ProcessExpired failure leads to the expire dialog instead of the failure effect.
         */
        data class ShowFailure(val failure: Failure) : Action()
        object ResetProcess : Action()
    }

    sealed class Effect {
        data class ShowLoginStep(val process: Process) : Effect()
        data class ShowRegistrationStep(val process: Process) : Effect()
        data class ShowEnrollmentStep(val process: Process) : Effect()
        data class ShowMigrationStep(
            val uid: String,
            val processType: String,
            val processId: String,
            val expireAt: LocalDateTime
        ) : Effect()
        data class ShowPasswordRecoveryStep(val process: Process) : Effect()
        object ShowExpireDialog : Effect()
        data class ShowFailure(val failure: Failure) : Effect()
        object ResetProcess : Effect()
    }
}
