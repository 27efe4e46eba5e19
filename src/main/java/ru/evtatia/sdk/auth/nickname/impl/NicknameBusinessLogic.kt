package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Nickname.Action
import ru.evtatia.sdk.auth.nickname.Nickname.Effect
import ru.evtatia.sdk.auth.nickname.Nickname.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * The screen has no requests of its own: each action is logged, shows the state again and waits for the next one.
 */
internal class NicknameBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: NicknameInteractor,
    private val analyticsLogger: NicknameAnalyticsLogger?
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        analyticsLogger?.onAction(state, action)
        return Step.of(state) { command { showState(state) } }
    }
}
