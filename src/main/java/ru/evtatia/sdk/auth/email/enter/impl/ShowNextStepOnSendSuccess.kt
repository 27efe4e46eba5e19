/*
 * On invocation, maps a send-success action to a ShowNextRegistrationStep effect carrying its
 * process.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class ShowNextStepOnSendSuccess(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Any action other than SendEmailRegistrationSuccess makes this cast throw
        // ClassCastException.
        with(action as EmailEnter.Action.SendEmailRegistrationSuccess) {
            businessLogic.showEffect(EmailEnter.Effect.ShowNextRegistrationStep(process))
        }
    }
}
