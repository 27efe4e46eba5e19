package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.i_2

internal class ShowInputStateLambda(
    private val logic: EmailConfirmBusinessLogic,
    private val state: i_2.a_2<EmailConfirm.State, EmailConfirm.Action>
) {
    /**
     * Returns the action that showState yields for state.c().
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        return logic.showState(state.c())
    }
}
