/*
 * Turns the feature store into a suspend function that returns an action: each call takes the
 * function store.showState() yields and applies it to the step builder's current state.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

internal class ForwardStateToStore(
    private val store: FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>,
    private val stateHolder: Builder<EmailEnter.State, EmailEnter.Action>
) : suspend () -> EmailEnter.Action {

    override suspend fun invoke(): EmailEnter.Action {
        // showState() is called anew on every invocation, then applied to stateHolder.state().
        return store.showState()(stateHolder.state())
    }
}
