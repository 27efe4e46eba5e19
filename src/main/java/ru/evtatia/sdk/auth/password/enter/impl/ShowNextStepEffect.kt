/*
 * Takes the process from a successful password entry and emits it as a ShowNextStep effect.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class ShowNextStepEffect(
    private val logic: PasswordEnterBusinessLogic,
    private val action: PasswordEnter.Action
) {

    suspend operator fun invoke() {
        // The action must be an EnterPasswordSuccess, or this cast throws ClassCastException.
        val process = (action as PasswordEnter.Action.EnterPasswordSuccess).process
        logic.showEffect(PasswordEnter.Effect.ShowNextStep(process))
    }
}
