package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder

internal class ShowLatestState(
    private val logic: PasswordEnterBusinessLogic,
    private val store: Builder<PasswordEnter.State, PasswordEnter.Action>
) {

    /**
     * Passes the value from store.state() to showState and returns the resulting action.
     */
    suspend operator fun invoke(): PasswordEnter.Action {
        return logic.showState(store.state())
    }
}
