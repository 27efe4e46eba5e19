package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.state.StateScope

class ShowStateFourth(private val logic: PhoneEnterBusinessLogic, private val state: StateScope) {
    /**
     * The state is taken from the scope on each call, never cached.
     */
    suspend operator fun invoke(): PhoneEnter.Action = logic.showState(state.currentState())
}
