package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.state.StateScope

class ShowStateFifth(private val logic: PhoneEnterBusinessLogic, private val state: StateScope) {
    /**
     * Each call shows the scope's current state at that moment.
     */
    suspend operator fun invoke(): PhoneEnter.Action = logic.showState(state.currentState())
}
