package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder

internal class ShowCurrentState(
    private val logic: PasswordEnterBusinessLogic,
    private val store: Builder<PasswordEnter.State, PasswordEnter.Action>
) {

    /**
     * Hands the value from store.state() to showState and returns the action it yields.
     */
    suspend operator fun invoke(): PasswordEnter.Action {
        return logic.showState(store.state())
    }
}
