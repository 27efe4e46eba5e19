package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

internal class ForwardStateToStore(
    private val store: FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>,
    private val stateHolder: a_2<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    override suspend fun invoke(): EmailEnter.Action {
        // showState() is called anew on every invocation, then applied to stateHolder.c().
        return store.showState()(stateHolder.c())
    }
}
