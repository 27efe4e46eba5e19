package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowInitialState(
    private val logic: PasswordCreateBusinessLogic,
    private val store: a_2<PasswordCreate.State, PasswordCreate.Action>
) {
    /**
     * Reads store.state when invoked, so the latest state is shown.
     */
    suspend operator fun invoke() = logic.showState(store.c())
}
