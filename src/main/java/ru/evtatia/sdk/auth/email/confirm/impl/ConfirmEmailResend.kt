/*
 * Suspend command that holds an action and, when invoked, runs the interactor's resend
 * confirmation on it.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ConfirmEmailResend(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) : suspend () -> EmailConfirm.Action {
    override suspend operator fun invoke(): EmailConfirm.Action {
        // Precondition: action must be Retry, or the cast throws ClassCastException.
        return businessLogic.interactor.confirmEmailResend(action = action as EmailConfirm.Action.Retry)
    }
}
