/*
 * Wraps a PhoneConfirmSuccess action's process in a ShowNextRegistrationStep effect and shows it
 * through the business logic.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

class ShowNextRegistrationStepEffect2(private val logic: PhoneEnterBusinessLogic, private val action: PhoneEnter.Action) {
    /**
     * A different action subtype fails the cast with ClassCastException.
     */
    suspend operator fun invoke(): Unit = logic.showEffect(PhoneEnter.Effect.ShowNextRegistrationStep((action as PhoneEnter.Action.PhoneConfirmSuccess).process))
}
