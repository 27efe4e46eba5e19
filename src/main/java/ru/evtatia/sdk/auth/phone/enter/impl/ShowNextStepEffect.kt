/*
 * Emits a ShowNextStep effect carrying the process from the action and produces no follow-up
 * action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Effect

internal class ShowNextStepEffect(
    private val businessLogic: PhoneEnterBusinessLogic,
    private val action: Action
) {
    suspend operator fun invoke() {
        // The cast throws ClassCastException unless the action is PhoneSetSuccess.
        businessLogic.showEffect(Effect.ShowNextStep((action as Action.PhoneSetSuccess).process))
    }
}
