/*
 * Emits the ShowExpireDialog effect through the business logic and produces no follow-up action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Effect

internal class ShowExpireDialogEffect(
    private val businessLogic: PhoneEnterBusinessLogic
) {
    suspend operator fun invoke() {
        businessLogic.showEffect(Effect.ShowExpireDialog)
    }
}
