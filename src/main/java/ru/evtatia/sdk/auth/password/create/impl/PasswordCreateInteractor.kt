package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate.Action

/**
 * The new-password step's requests; each gives the screen's next action.
 */
interface PasswordCreateInteractor {
    suspend fun generatePassword(): Action
    suspend fun submitPassword(action: Action.Submit, firstPassword: String): Action
}
