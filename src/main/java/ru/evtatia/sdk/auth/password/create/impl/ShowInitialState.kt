/*
 * On each call, reads the builder's current state and passes it to logic.showState, so the state
 * shown matches the state at call time.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.Step.Builder

internal class ShowInitialState(
    private val logic: PasswordCreateBusinessLogic,
    private val store: Builder<PasswordCreate.State, PasswordCreate.Action>
) {
    suspend operator fun invoke() = logic.showState(store.state())
}
