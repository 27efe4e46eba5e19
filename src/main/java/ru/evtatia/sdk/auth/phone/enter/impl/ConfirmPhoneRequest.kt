/*
 * Sends a phone-confirmation request to the interactor using the action's process id and returns
 * the interactor's resulting action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action

internal class ConfirmPhoneRequest(
    private val businessLogic: PhoneEnterBusinessLogic,
    private val action: Action
) {
    suspend operator fun invoke(): Action =
        businessLogic.interactor.registrationConfirmPhone((action as Action.ConfirmPhone).processId)
}
