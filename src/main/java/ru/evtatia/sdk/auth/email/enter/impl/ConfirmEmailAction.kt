/*
 * Suspending call that takes the processId from a ConfirmEmail action and returns whatever action
 * the interactor's registration confirmation produces.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class ConfirmEmailAction(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action
) : suspend () -> EmailEnter.Action {
    override suspend operator fun invoke(): EmailEnter.Action {
        // Any action other than ConfirmEmail fails the cast.
        return businessLogic.interactor.registrationConfirmEmail((action as EmailEnter.Action.ConfirmEmail).processId)
    }
}
