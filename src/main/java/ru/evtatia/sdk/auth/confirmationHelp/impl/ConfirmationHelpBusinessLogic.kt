package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Action
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Effect
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * The screen has no requests of its own: each action shows the state again and waits for the next one.
 */
internal class ConfirmationHelpBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        return Step.of(state) { command { showState(state) } }
    }
}
