package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter.Action

/**
 * The e-mail step's requests; each gives the screen's next action.
 */
interface BaseEmailEnterInteractor {
    suspend fun validateEmail(email: String): Action
    suspend fun sendEmail(action: Action.SendEmail, email: String): Action
    suspend fun registrationConfirmEmail(processId: String): Action
    suspend fun checkExpiration(action: Action.CheckExpiration): Action
}
