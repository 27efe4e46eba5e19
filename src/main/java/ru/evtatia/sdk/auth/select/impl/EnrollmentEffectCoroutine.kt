/*
 * Emits ShowEnrollmentStep with the enrollment process from an EnrollmentSuccess action; any other
 * action fails the cast.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.enrollmentEffect(action: SelectAccount.Action) {
    action as SelectAccount.Action.EnrollmentSuccess
    showEffect(SelectAccount.Effect.ShowEnrollmentStep(action.enrollmentProcess))
}
