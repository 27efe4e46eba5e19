/*
 * Suspending call that emits the ResetProcess effect through the business logic and returns Unit,
 * so it yields no further action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Effect

internal class ShowResetProcessEffect(
    private val logic: EmailConfirmBusinessLogic
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        logic.showEffect(Effect.ResetProcess)
    }
}
