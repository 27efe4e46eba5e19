/*
 * Wraps a CheckExpiration action as a suspend function whose call hands it to the interactor and
 * returns the action it produces.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

internal class CheckExpirationCoroutine(
    private val logic: PhoneEnterBusinessLogic,
    private val action: PhoneEnter.Action
) : suspend () -> PhoneEnter.Action {
    override suspend fun invoke(): PhoneEnter.Action {
        // The cast throws ClassCastException if this was built with any action other than
        // CheckExpiration.
        return logic.interactor.checkExpiration(action as PhoneEnter.Action.CheckExpiration)
    }
}
