package ru.evtatia.sdk.auth.select.impl

import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.auth.select.SelectAccount.Action

/**
 * The account step's requests; each gives the screen's next action.
 */
interface SelectAccountInteractor {
    suspend fun checkExpiration(processId: String, expireAt: LocalDateTime, uid: String, processType: String): Action
    suspend fun setEmail(processType: String, processId: String, prefilledEmail: String?, addToBackStack: Boolean): Action
}
