package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowRestoredState(
    private val logic: PasswordEnterBusinessLogic,
    private val store: a_2<PasswordEnter.State, PasswordEnter.Action>
) {

    /**
     * The next action comes from showState applied to store.c(), as in ShowCurrentState.
     */
    suspend operator fun invoke(): PasswordEnter.Action {
        return logic.showState(store.c())
    }
}
