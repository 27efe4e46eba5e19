package ru.evtatia.sdk.auth.email.select

/**
 * Choosing one of the e-mails known for the user.
 */
object EmailSelect {

    sealed class State {
        object Initial : State()
    }

    sealed class Action

    sealed class Effect
}
