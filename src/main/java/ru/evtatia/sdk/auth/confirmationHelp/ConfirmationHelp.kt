package ru.evtatia.sdk.auth.confirmationHelp

/**
 * The help screen for a code that did not arrive.
 */
object ConfirmationHelp {

    sealed class State {
        object Content : State()
    }

    sealed class Action

    sealed class Effect
}
