package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.Action
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.Effect
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * The screen has no requests of its own: each action shows the state again and waits for the next one.
 */
internal class AuthFinishingFailureBusinessLogic(
    val initialState: suspend (State) -> Action,
    val emitter: suspend (Effect) -> Unit,
    val tasker: suspend () -> Action
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        return Step.of(state) { command { initialState(state) } }
    }
}
