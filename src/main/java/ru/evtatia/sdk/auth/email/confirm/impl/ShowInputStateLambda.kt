/*
 * Passes the step builder's state to the business logic's showState and returns the action it
 * yields.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Step

internal class ShowInputStateLambda(
    private val logic: EmailConfirmBusinessLogic,
    private val state: Step.Builder<EmailConfirm.State, EmailConfirm.Action>
) {
    /**
     * Returns the action that showState yields for state.state().
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        // Reads the state when invoked, not when constructed.
        return logic.showState(state.state())
    }
}
