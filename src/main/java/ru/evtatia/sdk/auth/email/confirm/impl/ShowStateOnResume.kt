package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Same body as ShowStateOnStart; returns the action showState derives from state.c().
 */
internal class ShowStateOnResume(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val state: a_2<EmailConfirm.State, EmailConfirm.Action>
) : suspend () -> EmailConfirm.Action {
    override suspend operator fun invoke(): EmailConfirm.Action {
        return businessLogic.showState(state.c())
    }
}
