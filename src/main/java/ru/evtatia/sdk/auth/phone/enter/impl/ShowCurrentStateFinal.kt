/*
 * Passes the state currently held by the step builder to the business logic for display and
 * returns the resulting action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.State
import ru.evtatia.sdk.march.Step.Builder

internal class ShowCurrentStateFinal(
    private val businessLogic: PhoneEnterBusinessLogic,
    private val stateHolder: Builder<State, Action>
) {
    /**
     * state() is read on every invoke, not captured at construction.
     */
    suspend operator fun invoke(): Action = businessLogic.showState(stateHolder.state())
}
