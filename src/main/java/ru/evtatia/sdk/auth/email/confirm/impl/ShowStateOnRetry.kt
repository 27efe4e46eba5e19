/*
 * Keeps a step builder and waits until invoked to show its state; each call reads state() again
 * and returns the action that showState produces.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Step.Builder

/**
 * Same as ShowStateOnStart: returns the action showState builds from state.state().
 */
internal class ShowStateOnRetry(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val state: Builder<EmailConfirm.State, EmailConfirm.Action>
) : suspend () -> EmailConfirm.Action {
    override suspend operator fun invoke(): EmailConfirm.Action {
        return businessLogic.showState(state.state())
    }
}
