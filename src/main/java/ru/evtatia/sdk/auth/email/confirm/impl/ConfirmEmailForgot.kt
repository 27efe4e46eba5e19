/*
 * Suspend command that holds an action and, when invoked, runs the interactor's forgot-email
 * confirmation on it.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ConfirmEmailForgot(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) : suspend () -> EmailConfirm.Action {
    override suspend operator fun invoke(): EmailConfirm.Action {
        // Precondition: action must be Forgot, or the cast throws ClassCastException.
        return businessLogic.interactor.confirmEmailForgot(action = action as EmailConfirm.Action.Forgot)
    }
}
