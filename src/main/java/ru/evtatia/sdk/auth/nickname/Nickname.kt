package ru.evtatia.sdk.auth.nickname

/**
 * Setting the nickname of a new account.
 */
object Nickname {

    sealed class State {
        class Content : State()
    }

    sealed class Action

    sealed class Effect
}
