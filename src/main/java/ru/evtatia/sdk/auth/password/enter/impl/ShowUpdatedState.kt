package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder

internal class ShowUpdatedState(
    private val logic: PasswordEnterBusinessLogic,
    private val store: Builder<PasswordEnter.State, PasswordEnter.Action>
) {

    /**
     * The returned action is whatever showState produces for the value from store.state().
     */
    suspend operator fun invoke(): PasswordEnter.Action {
        return logic.showState(store.state())
    }
}
