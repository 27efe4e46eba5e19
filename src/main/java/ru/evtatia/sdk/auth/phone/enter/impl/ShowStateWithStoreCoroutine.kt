/*
 * When invoked, reads the builder's current state, passes it to the business logic's showState and
 * returns the action that comes back.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Step

internal class ShowStateWithStoreCoroutine(
    private val logic: PhoneEnterBusinessLogic,
    private val store: Step.Builder<PhoneEnter.State, PhoneEnter.Action>
) : suspend () -> PhoneEnter.Action {
    override suspend fun invoke(): PhoneEnter.Action {
        // The state is read on each call, so any change made to the builder before invoke is
        // shown.
        val state = store.state()
        return logic.showState(state)
    }
}
