package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action

/**
 * The e-mail confirmation requests; each gives the screen's next action.
 */
interface BaseEmailConfirmInteractor {
    suspend fun validateCode(code: String, secretLength: Int): Action
    suspend fun confirmEmail(code: String, action: Action.Submit): Action
    suspend fun confirmEmailResend(action: Action.Retry): Action
    suspend fun confirmEmailForgot(action: Action.Forgot): Action
}
