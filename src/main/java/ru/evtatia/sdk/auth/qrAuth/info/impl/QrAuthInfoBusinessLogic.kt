/*
 * Maps each QR sign-in action to a step. A request shows a state while the interactor call races
 * the view's next action. A result either replaces the state (Loading, Content, ErrorInfo,
 * ErrorAccept) or keeps it and sends a screen effect.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.Action
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.Effect
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * Loads what the QR code asks to sign in, then accepts or denies it: errors stay on the screen,
 * failures open the failure screen, success opens the success screen, deny and close close it.
 */
internal class QrAuthInfoBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: QrAuthInfoInteractor
) : (State, Action) -> Step<State, Action> {

    /**
     * Accept keeps the current state, so Content stays on screen while accepting.
     */
    override fun invoke(state: State, action: Action): Step<State, Action> = when (action) {
        is Action.LoadInfo -> requesting(State.Loading) { interactor.loadInfo(action.processId) }
        is Action.LoadInfoSuccess -> showing(State.Content(action.info))
        is Action.LoadInfoError -> showing(State.ErrorInfo(action.failure))
        is Action.Accept -> requesting(state) { interactor.accept(action.processId) }
        is Action.AcceptError -> showing(State.ErrorAccept(action.failure))
        is Action.AcceptSuccess -> showing(state, Effect.ShowSuccessScreen)
        is Action.LoadInfoFailure -> showing(state, Effect.ShowFailureScreen(action.failure))
        is Action.AcceptFailure -> showing(state, Effect.ShowFailureScreen(action.failure))
        is Action.Close, is Action.Deny -> showing(state, Effect.CloseScreen)
    }

    private fun requesting(state: State, request: suspend () -> Action) = Step.of<State, Action>(state) {
        // showState shows the state and returns the view's next action; it races the request, so a
        // view action that arrives first cancels the request.
        command { showState(state) }
        command(request)
    }

    private fun showing(state: State, effect: Effect? = null) = Step.of<State, Action>(state) {
        command {
            // The effect, if any, is sent before the state is shown again, within the same
            // command.
            effect?.let { showEffect(it) }
            showState(state)
        }
    }
}
