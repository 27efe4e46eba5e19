package ru.evtatia.sdk.auth.finishing.failure

/**
 * The screen shown when the auth process could not be finished.
 */
object AuthFinishingFailure {

    sealed class State {
        object Init : State()
    }

    sealed class Action

    sealed class Effect
}
