package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.scope.StateScope

internal class ShowStateSync(
    private val logic: PasswordCreateBusinessLogic,
    private val store: StateScope<PasswordCreate.Action, PasswordCreate.State>
) {
    /**
     * Each call re-reads store.state, so repeated invokes reflect later changes.
     */
    suspend operator fun invoke() = logic.showState(store.state)
}
