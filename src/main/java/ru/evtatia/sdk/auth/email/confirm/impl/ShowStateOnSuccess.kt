package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Identical to ShowStateOnStart: the result is whatever action showState returns for state.c().
 */
internal class ShowStateOnSuccess(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val state: a_2<EmailConfirm.State, EmailConfirm.Action>
) : suspend () -> EmailConfirm.Action {
    override suspend operator fun invoke(): EmailConfirm.Action {
        return businessLogic.showState(state.c())
    }
}
