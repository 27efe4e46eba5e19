package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

internal class StateObserverLambda(private val store: FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>) : (a_2<EmailEnter.State, EmailEnter.Action>) -> Unit {

    override fun invoke(stateHolder: a_2<EmailEnter.State, EmailEnter.Action>) {
        // Each call builds a fresh ForwardStateToStore bound to this store and stateHolder.
        stateHolder.d(ForwardStateToStore(store, stateHolder))
    }
}
