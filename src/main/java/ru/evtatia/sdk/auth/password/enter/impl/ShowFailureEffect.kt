/*
 * Turns a failure action into a ShowFailure effect that carries the same failure.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class ShowFailureEffect(
    private val logic: PasswordEnterBusinessLogic,
    private val action: PasswordEnter.Action
) {

    suspend operator fun invoke() {
        // The action must be a PasswordEnterFailure, or this cast throws ClassCastException.
        val failure = (action as PasswordEnter.Action.PasswordEnterFailure).failure
        logic.showEffect(PasswordEnter.Effect.ShowFailure(failure))
    }
}
