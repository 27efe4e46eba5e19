/*
 * Emits a ShowNextStep effect carrying the process from a SendEmailSuccess action through
 * showEffect. It returns nothing, and the cast fails for any other action.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class ShowNextStepEffect(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        businessLogic.showEffect(
            EmailEnter.Effect.ShowNextStep(
                (action as EmailEnter.Action.SendEmailSuccess).process
            )
        )
    }
}
