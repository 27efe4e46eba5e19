package ru.evtatia.sdk.auth.email.select.impl

import ru.evtatia.sdk.auth.email.select.EmailSelect.Action
import ru.evtatia.sdk.auth.email.select.EmailSelect.Effect
import ru.evtatia.sdk.auth.email.select.EmailSelect.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * The screen has no requests of its own: each action is logged, shows the state again and waits for the next one.
 */
internal class EmailSelectBusinessLogic(
    val initialState: suspend (State) -> Action,
    val emitter: suspend (Effect) -> Unit,
    val tasker: suspend () -> Action,
    val interactor: EmailSelectInteractor,
    private val analyticsLogger: EmailSelectAnalyticsLogger?
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        analyticsLogger?.onAction(state, action)
        return Step.of(state) { command { initialState(state) } }
    }
}
