/*
 * On invocation, turns a confirm-success action into a next-registration-step effect for the
 * business logic.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class ShowNextStepOnConfirmSuccess(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Precondition: the action must be ConfirmEmailSuccess, or the cast throws; process is
        // read from it.
        with(action as EmailEnter.Action.ConfirmEmailSuccess) {
            businessLogic.showEffect(EmailEnter.Effect.ShowNextRegistrationStep(process))
        }
    }
}
