package ru.evtatia.sdk.auth.qrAuth.success.impl

import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Action
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.Effect
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess.State
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * The screen after a QR sign-in was accepted: Close, its only action, closes it.
 */
internal class QrAuthSuccessBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit
) : (State, Action) -> i_2<State, Action> {

    override fun invoke(state: State, action: Action): i_2<State, Action> = i_2.c.a(state) {
        d {
            showEffect(Effect.CloseScreen)
            showState(state)
        }
    }
}
