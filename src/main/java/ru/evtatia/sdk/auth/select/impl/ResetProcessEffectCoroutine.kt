/*
 * Emits the ResetProcess effect; it takes no input and returns no action.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.resetProcessEffect() {
    showEffect(SelectAccount.Effect.ResetProcess)
}
