package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowEnterStateResume(
    private val businessLogic: EmailEnterBusinessLogic,
    private val stateHolder: a_2<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    override suspend fun invoke(): EmailEnter.Action {
        // Same body as ShowEnterState and ShowEnterStateRetry; showState's Action is returned
        // directly.
        return businessLogic.showState(stateHolder.c())
    }
}
