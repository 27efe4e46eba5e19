/*
 * Emits ShowFailure carrying the failure from a ShowFailure action; the inline cast throws for any
 * other action.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.showFailureEffect(action: SelectAccount.Action) {
    showEffect(SelectAccount.Effect.ShowFailure((action as SelectAccount.Action.ShowFailure).failure))
}
