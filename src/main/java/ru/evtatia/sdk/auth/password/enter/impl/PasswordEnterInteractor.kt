package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter.Action

/**
 * The password step's requests; each gives the screen's next action.
 */
interface PasswordEnterInteractor {
    suspend fun enterPassword(action: Action.Submit): Action
    suspend fun recoverPassword(): Action
}
