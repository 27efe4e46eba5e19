package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.i_2.a_2

internal class StateRefreshLambda(
    private val logic: PasswordEnterBusinessLogic,
    private val scope: a_2<PasswordEnter.State, PasswordEnter.Action>
) : suspend () -> PasswordEnter.Action {
    /**
     * The value passed to showState is taken when invoke runs, not at construction.
     */
    override suspend fun invoke(): PasswordEnter.Action =
        logic.showState(scope.c())
}
