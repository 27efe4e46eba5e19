package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowStateSync(
    private val logic: PasswordCreateBusinessLogic,
    private val store: a_2<PasswordCreate.State, PasswordCreate.Action>
) {
    /**
     * Each call re-reads store.state, so repeated invokes reflect later changes.
     */
    suspend operator fun invoke() = logic.showState(store.c())
}
