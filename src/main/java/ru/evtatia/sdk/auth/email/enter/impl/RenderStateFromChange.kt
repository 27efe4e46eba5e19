package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.i_2.a_2

internal class RenderStateFromChange(
    private val businessLogic: EmailEnterBusinessLogic,
    private val stateHolder: a_2<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {
    override suspend operator fun invoke(): EmailEnter.Action {
        // Renders the current state and returns whatever action showState yields.
        return businessLogic.showState(stateHolder.c())
    }
}
