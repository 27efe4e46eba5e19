/*
 * Suspend callback that emits the SendEmail effect through the business logic each time it is
 * invoked.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class SendEmailEffectLambda(
    private val logic: PasswordEnterBusinessLogic
) : suspend () -> Unit {
    override suspend fun invoke() {
        logic.showEffect(PasswordEnter.Effect.SendEmail)
    }
}
