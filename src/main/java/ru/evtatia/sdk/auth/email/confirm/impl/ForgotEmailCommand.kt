/*
 * Turns a Forgot action into a suspending call that runs the interactor's forgot flow and returns
 * its next action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action

internal class ForgotEmailCommand(
    private val logic: EmailConfirmBusinessLogic,
    private val action: Action
) : suspend () -> Action {
    override suspend operator fun invoke(): Action =
        logic.interactor.confirmEmailForgot(action as Action.Forgot)
}
