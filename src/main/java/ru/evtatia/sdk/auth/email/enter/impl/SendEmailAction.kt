/*
 * Suspending call that sends the SendEmail action with the email from the Content state to the
 * interactor and returns the interactor's resulting action.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class SendEmailAction(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action,
    private val content: EmailEnter.State.Content
) : suspend () -> EmailEnter.Action {
    override suspend operator fun invoke(): EmailEnter.Action {
        return businessLogic.interactor.sendEmail(action as EmailEnter.Action.SendEmail, content.email)
    }
}
