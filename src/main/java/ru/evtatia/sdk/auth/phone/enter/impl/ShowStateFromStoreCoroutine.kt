package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Step

internal class ShowStateFromStoreCoroutine(
    private val logic: PhoneEnterBusinessLogic,
    private val store: Step.Builder<PhoneEnter.State, PhoneEnter.Action>
) : suspend () -> PhoneEnter.Action {
    /**
     * The store is read on each call, so showState gets whatever store.state() holds then.
     */
    override suspend fun invoke(): PhoneEnter.Action {
        val state = store.state()
        return logic.showState(state)
    }
}
