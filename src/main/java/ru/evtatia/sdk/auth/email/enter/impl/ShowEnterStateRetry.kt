/*
 * Exposes businessLogic.showState as a parameterless suspend function whose result is the next
 * action.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.Step.Builder

internal class ShowEnterStateRetry(
    private val businessLogic: EmailEnterBusinessLogic,
    private val stateHolder: Builder<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    override suspend fun invoke(): EmailEnter.Action {
        // The state comes from stateHolder on each invocation, then goes to the business logic.
        return businessLogic.showState(stateHolder.state())
    }
}
