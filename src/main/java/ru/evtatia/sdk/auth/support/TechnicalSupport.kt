package ru.evtatia.sdk.auth.support

/**
 * The technical support contacts screen.
 */
object TechnicalSupport {

    sealed class State {
        object Content : State()
    }

    sealed class Action

    sealed class Effect
}
