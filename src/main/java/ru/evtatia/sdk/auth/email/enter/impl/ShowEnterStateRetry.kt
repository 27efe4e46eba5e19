package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowEnterStateRetry(
    private val businessLogic: EmailEnterBusinessLogic,
    private val stateHolder: a_2<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    /**
     * Same body as ShowEnterState; the Action from showState is returned directly.
     */
    override suspend fun invoke(): EmailEnter.Action {
        return businessLogic.showState(stateHolder.c())
    }
}
