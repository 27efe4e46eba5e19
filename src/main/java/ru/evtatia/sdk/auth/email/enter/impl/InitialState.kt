/*
 * Starting step of the EmailEnter feature. It pairs a Content state built with default arguments
 * with a StateObserverLambda bound to the given feature scope.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.Step
import ru.evtatia.sdk.march.FeatureScope

/**
 * Builds the starting state of the EmailEnter feature: empty content.
 */
internal object InitialState : (FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>) -> Step<EmailEnter.State, EmailEnter.Action> {
    /**
     * Each call builds a fresh step, since this object holds no state of its own.
     */
    override fun invoke(logicProvider: FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>): Step<EmailEnter.State, EmailEnter.Action> {
        return Step.of(
            EmailEnter.State.Content(),
            StateObserverLambda(logicProvider)
        )
    }
}
