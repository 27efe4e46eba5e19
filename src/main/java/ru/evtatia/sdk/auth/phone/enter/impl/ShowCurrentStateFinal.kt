package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.State
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowCurrentStateFinal(
    private val businessLogic: PhoneEnterBusinessLogic,
    private val stateHolder: a_2<State, Action>
) {
    /**
     * Identical to ShowCurrentState; the state comes from stateHolder at call time, not at
     * construction.
     */
    suspend operator fun invoke(): Action = businessLogic.showState(stateHolder.c())
}
