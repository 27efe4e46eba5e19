package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.k_2

internal class HandlerActionLambda(
    private val provider: k_2<PasswordEnter.State, PasswordEnter.Action, PasswordEnter.Effect>,
    private val scope: a_2<PasswordEnter.State, PasswordEnter.Action>
) : suspend () -> PasswordEnter.Action {
    /**
     * provider.b() and scope.c() both run on every call, so neither result is cached between runs.
     */
    override suspend fun invoke(): PasswordEnter.Action =
        provider.b()(scope.c())
}
