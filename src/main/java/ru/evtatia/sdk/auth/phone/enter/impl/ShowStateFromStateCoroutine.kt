/*
 * Wraps a state builder so that a call shows its current state through the business logic and
 * returns the resulting action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Step

internal class ShowStateFromStateCoroutine(
    private val logic: PhoneEnterBusinessLogic,
    private val store: Step.Builder<PhoneEnter.State, PhoneEnter.Action>
) : suspend () -> PhoneEnter.Action {
    override suspend fun invoke(): PhoneEnter.Action {
        // The state is read when invoke runs, not when this object is built.
        return logic.showState(store.state())
    }
}
