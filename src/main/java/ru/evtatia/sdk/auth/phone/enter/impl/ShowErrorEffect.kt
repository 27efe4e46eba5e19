/*
 * Shows a ShowError effect built from the failure carried by a ShowFailure action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

class ShowErrorEffect(private val logic: PhoneEnterBusinessLogic, private val action: PhoneEnter.Action) {
    /**
     * The action must be ShowFailure, or the cast throws ClassCastException.
     */
    suspend operator fun invoke(): Unit = logic.showEffect(PhoneEnter.Effect.ShowError((action as PhoneEnter.Action.ShowFailure).failure))
}
