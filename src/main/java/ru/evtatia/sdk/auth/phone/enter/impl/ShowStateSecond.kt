package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.i_2.a_2

class ShowStateSecond(private val logic: PhoneEnterBusinessLogic, private val state: a_2<PhoneEnter.State, PhoneEnter.Action>) {
    /**
     * Reads the state when invoked, so it shows whatever is current then.
     */
    suspend operator fun invoke(): PhoneEnter.Action = logic.showState(state.c())
}
