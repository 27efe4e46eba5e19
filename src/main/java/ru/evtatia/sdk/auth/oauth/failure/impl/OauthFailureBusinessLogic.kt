package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.Action
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.Effect
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure.State
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * The screen has no requests of its own: its state never changes, so it only waits for the next action.
 */
internal class OauthFailureBusinessLogic(
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action
) : (State, Action) -> i_2<State, Action> {

    override fun invoke(state: State, action: Action): i_2<State, Action> {
        return i_2.c.a(state) { d { source() } }
    }
}
