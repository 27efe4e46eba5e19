/*
 * Suspend callback that turns a password-recovery failure action into a ShowFailure effect on the
 * business logic.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class RecoveryFailureEffectLambda(
    private val logic: PasswordEnterBusinessLogic,
    private val action: PasswordEnter.Action
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The cast throws ClassCastException unless action is a PasswordRecoveryFailure.
        logic.showEffect(
            PasswordEnter.Effect.ShowFailure(
                (action as PasswordEnter.Action.PasswordRecoveryFailure).failure
            )
        )
    }
}
