package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Action
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Effect
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.State
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * The screen has no requests of its own: each action is logged, shows the state again and waits for the next one.
 */
internal class AuthFinishingSuccessBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?
) : (State, Action) -> i_2<State, Action> {

    override fun invoke(state: State, action: Action): i_2<State, Action> {
        analyticsLogger?.onAction(state, action)
        return i_2.c.a(state) { d { showState(state) } }
    }
}
