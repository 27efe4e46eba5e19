/*
 * Sends the SetPhone action and the country currently selected in the content state to the
 * interactor, then returns the action it produces.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.State.Content

internal class SetPhoneRequest(
    private val businessLogic: PhoneEnterBusinessLogic,
    private val action: Action,
    private val content: Content
) {
    /**
     * The cast throws ClassCastException for any action other than SetPhone.
     */
    suspend operator fun invoke(): Action = businessLogic.interactor.setPhone(
        action as Action.SetPhone,
        content.selectedCountry
    )
}
