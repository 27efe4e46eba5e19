/*
 * Turns a failure action into a ShowFailure effect passed to the business logic when invoked.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class ShowFailureEffect(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action
) : suspend () -> Unit {

    override suspend fun invoke() {
        // The cast throws ClassCastException unless the action is ShowFailure, so build this only
        // for that action.
        with(action as EmailEnter.Action.ShowFailure) {
            businessLogic.showEffect(EmailEnter.Effect.ShowFailure(failure))
        }
    }
}
