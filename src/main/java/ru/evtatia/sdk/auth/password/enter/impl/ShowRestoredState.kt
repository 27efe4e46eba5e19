package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder

internal class ShowRestoredState(
    private val logic: PasswordEnterBusinessLogic,
    private val store: Builder<PasswordEnter.State, PasswordEnter.Action>
) {

    /**
     * The next action comes from showState applied to store.state(), as in ShowCurrentState.
     */
    suspend operator fun invoke(): PasswordEnter.Action {
        return logic.showState(store.state())
    }
}
