/*
 * Suspend command that shows a ShowNextStep effect carrying the process taken from a held success
 * action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowNextStepEffect(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        businessLogic.showEffect(
            EmailConfirm.Effect.ShowNextStep(
                process = (action as EmailConfirm.Action.ConfirmEmailSuccess).process
            )
        )
    }
}
