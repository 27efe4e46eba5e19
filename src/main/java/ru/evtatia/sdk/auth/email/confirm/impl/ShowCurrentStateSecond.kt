package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowCurrentStateSecond(
    private val logic: EmailConfirmBusinessLogic,
    private val store: a_2<EmailConfirm.State, Action>
) : suspend () -> Action {
    /**
     * The state is fetched from the store on each call, never cached here.
     */
    override suspend operator fun invoke(): Action = with(logic) { showState(store.c()) }
}
