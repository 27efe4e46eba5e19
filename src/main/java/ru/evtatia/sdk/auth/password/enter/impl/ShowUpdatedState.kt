package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowUpdatedState(
    private val logic: PasswordEnterBusinessLogic,
    private val store: a_2<PasswordEnter.State, PasswordEnter.Action>
) {

    /**
     * The returned action is whatever showState produces for the value from store.c().
     */
    suspend operator fun invoke(): PasswordEnter.Action {
        return logic.showState(store.c())
    }
}
