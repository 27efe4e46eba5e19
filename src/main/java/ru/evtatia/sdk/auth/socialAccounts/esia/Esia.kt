package ru.evtatia.sdk.auth.socialAccounts.esia

/**
 * Signing in through the public services portal.
 */
object Esia {

    sealed class State

    sealed class Action

    sealed class Effect
}
