/*
 * Emits a ShowNextRegistrationStep effect carrying the process taken from the action and produces
 * no follow-up action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Effect

internal class ShowNextRegistrationStepEffect(
    private val businessLogic: PhoneEnterBusinessLogic,
    private val action: Action
) {
    suspend operator fun invoke() {
        businessLogic
            .showEffect(
                Effect.ShowNextRegistrationStep((action as Action.RegistrationPhoneSetSuccess).process)
            )
    }
}
