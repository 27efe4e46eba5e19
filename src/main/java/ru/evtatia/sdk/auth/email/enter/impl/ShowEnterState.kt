/*
 * Wraps the business logic's showState as a parameterless suspend function that yields the next
 * action.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.Step.Builder

internal class ShowEnterState(
    private val businessLogic: EmailEnterBusinessLogic,
    private val stateHolder: Builder<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    override suspend fun invoke(): EmailEnter.Action {
        // The state is fetched inside invoke at each call, not captured once at construction.
        return businessLogic.showState(stateHolder.state())
    }
}
