package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Suspend command; returns the action showState builds from state.c(), adding nothing itself.
 */
internal class ShowStateOnStart(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val state: a_2<EmailConfirm.State, EmailConfirm.Action>
) : suspend () -> EmailConfirm.Action {
    override suspend operator fun invoke(): EmailConfirm.Action {
        return businessLogic.showState(state.c())
    }
}
