package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.k_2

internal class ForwardStateToStore(
    private val store: k_2<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>,
    private val stateHolder: a_2<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    override suspend fun invoke(): EmailEnter.Action {
        // b() is called anew on every invocation, then applied to stateHolder.c().
        return store.b()(stateHolder.c())
    }
}
