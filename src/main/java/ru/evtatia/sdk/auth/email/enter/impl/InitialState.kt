package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * Builds the starting state of the EmailEnter feature: empty content.
 */
internal object InitialState : (FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>) -> i_2<EmailEnter.State, EmailEnter.Action> {
    /**
     * Every new instance starts from a Content state with default field values.
     */
    override fun invoke(logicProvider: FeatureScope<EmailEnter.State, EmailEnter.Action, EmailEnter.Effect>): i_2<EmailEnter.State, EmailEnter.Action> {
        return i_2.c.a(
            EmailEnter.State.Content(),
            StateObserverLambda(logicProvider)
        )
    }
}
