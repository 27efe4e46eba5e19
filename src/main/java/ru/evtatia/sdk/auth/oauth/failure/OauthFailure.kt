package ru.evtatia.sdk.auth.oauth.failure

/**
 * The screen shown when a sign-in through another service failed.
 */
object OauthFailure {

    sealed class State {
        object Content : State()
    }

    sealed class Action

    sealed class Effect
}
