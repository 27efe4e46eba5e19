package ru.evtatia.sdk.auth.finishing.success

/**
 * The screen shown while a successful auth process is finished.
 */
object AuthFinishingSuccess {

    sealed class State {
        object Progress : State()
    }

    sealed class Action

    sealed class Effect
}
