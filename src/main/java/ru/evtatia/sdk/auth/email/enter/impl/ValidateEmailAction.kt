/*
 * Suspending call that validates the email from a ChangeEmail action through the interactor and
 * returns the action it produces.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class ValidateEmailAction(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action
) : suspend () -> EmailEnter.Action {
    override suspend operator fun invoke(): EmailEnter.Action {
        return businessLogic.interactor.validateEmail((action as EmailEnter.Action.ChangeEmail).email)
    }
}
