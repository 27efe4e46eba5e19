/*
 * Whatever action arrives, keeps the state, sends CloseScreen, then shows the state again and
 * waits for the view's next action.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Action
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Effect
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * The screen after a QR sign-in was accepted: Close, its only action, closes it.
 */
internal class QrAuthSuccessBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> = Step.of(state) {
        command {
            // The effect goes out before the state is shown again, within one command.
            showEffect(Effect.CloseScreen)
            showState(state)
        }
    }
}
