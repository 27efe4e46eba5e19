package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.i_2.a_2

class ShowCurrentState(
    private val logic: EmailConfirmBusinessLogic,
    private val store: a_2<EmailConfirm.State, Action>
) : suspend () -> Action {
    /**
     * Reads store.state when invoked, so it shows the latest state, not a snapshot.
     */
    override suspend operator fun invoke(): Action = with(logic) { showState(store.c()) }
}
