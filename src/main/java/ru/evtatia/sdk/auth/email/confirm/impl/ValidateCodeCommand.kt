/*
 * Turns a CodeChanged action into a suspending call that validates its code against its
 * secretLength through the interactor and returns the resulting action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action

internal class ValidateCodeCommand(
    private val logic: EmailConfirmBusinessLogic,
    private val action: Action
) : suspend () -> Action {
    override suspend operator fun invoke(): Action =
        with(action as Action.CodeChanged) { logic.interactor.validateCode(code, secretLength) }
}
