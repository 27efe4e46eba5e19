/*
 * Forwards a LoadData action to the interactor's preload check and returns the action that check
 * yields.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

class CheckPreloadDataAction(private val logic: PhoneEnterBusinessLogic, private val action: PhoneEnter.Action) {
    /**
     * The action must be LoadData; any other Action subtype fails the cast with
     * ClassCastException.
     */
    suspend operator fun invoke(): PhoneEnter.Action = logic.interactor.checkPreloadData(action as PhoneEnter.Action.LoadData)
}
