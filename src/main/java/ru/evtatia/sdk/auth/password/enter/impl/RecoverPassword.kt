/*
 * Asks the shared logic's interactor to recover the password and returns that call's action
 * unchanged.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class RecoverPassword(
    private val logic: PasswordEnterBusinessLogic
) {

    suspend operator fun invoke(): PasswordEnter.Action {
        return logic.interactor.recoverPassword()
    }
}
