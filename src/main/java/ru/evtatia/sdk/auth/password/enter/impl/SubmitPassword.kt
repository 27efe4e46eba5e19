/*
 * Passes the submitted action to logic.interactor.enterPassword and returns that call's action.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class SubmitPassword(
    private val logic: PasswordEnterBusinessLogic,
    private val action: PasswordEnter.Action
) {

    suspend operator fun invoke(): PasswordEnter.Action {
        // Only a Submit action is accepted; any other action makes this cast throw
        // ClassCastException.
        return logic.interactor.enterPassword(action as PasswordEnter.Action.Submit)
    }
}
