package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo.Action

/**
 * The QR sign-in requests; each gives the screen's next action.
 */
internal interface QrAuthInfoInteractor {
    suspend fun loadInfo(processId: String): Action
    suspend fun accept(processId: String): Action
}
