package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.i_2

internal class ShowStateFromStoreCoroutine(
    private val logic: PhoneEnterBusinessLogic,
    private val store: i_2.a_2<PhoneEnter.State, PhoneEnter.Action>
) : suspend () -> PhoneEnter.Action {
    /**
     * The store is read on each call, so showState gets whatever store.c() holds then.
     */
    override suspend fun invoke(): PhoneEnter.Action {
        val state = store.c()
        return logic.showState(state)
    }
}
