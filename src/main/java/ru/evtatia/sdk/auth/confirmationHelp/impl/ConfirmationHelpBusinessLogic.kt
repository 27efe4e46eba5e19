package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Action
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.Effect
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp.State
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * The screen has no requests of its own: each action shows the state again and waits for the next one.
 */
internal class ConfirmationHelpBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action
) : (State, Action) -> i_2<State, Action> {

    override fun invoke(state: State, action: Action): i_2<State, Action> {
        return i_2.c.a(state) { d { showState(state) } }
    }
}
