package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action

/**
 * The phone step's requests; each gives the screen's next action.
 */
interface BasePhoneEnterInteractor {
    suspend fun checkPreloadData(action: Action.LoadData): Action
    suspend fun setPhone(action: Action.SetPhone, country: String?): Action
    suspend fun registrationConfirmPhone(processId: String): Action
    suspend fun checkExpiration(action: Action.CheckExpiration): Action
}
