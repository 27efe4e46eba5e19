/*
 * Given a step builder, hands command a ForwardStateToStore bound to that builder and the store,
 * so the store's showState drives the step.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

internal class StateObserverLambda(private val store: FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>) : (Builder<EmailEnter.State, EmailEnter.Action>) -> Unit {

    override fun invoke(stateHolder: Builder<EmailEnter.State, EmailEnter.Action>) {
        // Each builder gets its own ForwardStateToStore, reading that builder's state.
        stateHolder.command(ForwardStateToStore(store, stateHolder))
    }
}
