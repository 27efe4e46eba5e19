package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.scope.StateScope

internal class ShowStateRefresh(
    private val logic: PasswordCreateBusinessLogic,
    private val store: StateScope<PasswordCreate.Action, PasswordCreate.State>
) {
    /**
     * State is read from the store on each call, never cached here.
     */
    suspend operator fun invoke() = logic.showState(store.state)
}
