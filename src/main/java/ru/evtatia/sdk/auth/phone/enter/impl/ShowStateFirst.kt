/*
 * Reads state() from the builder, passes it to the business logic's showState and returns the
 * action that call yields.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Step.Builder

class ShowStateFirst(private val logic: PhoneEnterBusinessLogic, private val state: Builder<PhoneEnter.State, PhoneEnter.Action>) {
    /**
     * The builder is queried again on every invoke, so repeated calls can show different states.
     */
    suspend operator fun invoke(): PhoneEnter.Action = logic.showState(state.state())
}
