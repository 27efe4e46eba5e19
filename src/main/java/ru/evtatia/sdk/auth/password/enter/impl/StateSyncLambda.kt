package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.i_2.a_2

internal class StateSyncLambda(
    private val logic: PasswordEnterBusinessLogic,
    private val scope: a_2<PasswordEnter.State, PasswordEnter.Action>
) : suspend () -> PasswordEnter.Action {
    /**
     * scope.c() is read each time invoke runs, not when this lambda is built.
     */
    override suspend fun invoke(): PasswordEnter.Action =
        logic.showState(scope.c())
}
