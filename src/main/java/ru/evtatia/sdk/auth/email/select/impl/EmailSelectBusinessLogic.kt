package ru.evtatia.sdk.auth.email.select.impl

import ru.evtatia.sdk.auth.email.select.EmailSelect.Action
import ru.evtatia.sdk.auth.email.select.EmailSelect.Effect
import ru.evtatia.sdk.auth.email.select.EmailSelect.State
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * The screen has no requests of its own: each action is logged, shows the state again and waits for the next one.
 */
internal class EmailSelectBusinessLogic(
    val initialState: suspend (State) -> Action,
    val emitter: suspend (Effect) -> Unit,
    val tasker: suspend () -> Action,
    val interactor: EmailSelectInteractor,
    private val analyticsLogger: EmailSelectAnalyticsLogger?
) : (State, Action) -> i_2<State, Action> {

    override fun invoke(state: State, action: Action): i_2<State, Action> {
        analyticsLogger?.onAction(state, action)
        return i_2.c.a(state) { d { initialState(state) } }
    }
}
