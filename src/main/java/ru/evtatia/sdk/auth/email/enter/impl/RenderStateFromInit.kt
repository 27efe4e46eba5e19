/*
 * Suspending call that renders the step builder's current state via showState when invoked and
 * returns the resulting action. The body matches RenderStateFromAction.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.Step.Builder

internal class RenderStateFromInit(
    private val businessLogic: EmailEnterBusinessLogic,
    private val stateHolder: Builder<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {
    override suspend operator fun invoke(): EmailEnter.Action {
        return businessLogic.showState(stateHolder.state())
    }
}
