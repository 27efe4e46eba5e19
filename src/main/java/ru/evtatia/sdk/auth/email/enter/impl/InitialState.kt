package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.LogicProvider
import ru.evtatia.sdk.march.StateHolder

/**
 * Builds the starting state of the EmailEnter feature: empty content.
 */
internal object InitialState : (LogicProvider) -> StateHolder {
    /**
     * Every new instance starts from a Content state with default field values.
     */
    override fun invoke(logicProvider: LogicProvider): StateHolder {
        return StateHolder.create(
            EmailEnter.State.Content(),
            StateObserverLambda(logicProvider)
        )
    }
}
