/*
 * Wraps businessLogic.showState as a suspend function that, when called, produces an action.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.Step.Builder

internal class ShowEnterStateResume(
    private val businessLogic: EmailEnterBusinessLogic,
    private val stateHolder: Builder<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    override suspend fun invoke(): EmailEnter.Action {
        // Reads the builder's state at call time and delegates all decisions to the business
        // logic.
        return businessLogic.showState(stateHolder.state())
    }
}
