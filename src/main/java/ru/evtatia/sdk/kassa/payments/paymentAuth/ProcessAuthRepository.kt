package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Carries on the authorization process [processId]; the host hands in the server-backed one.
 */
internal interface ProcessAuthRepository {
    suspend fun processAuth(processId: String, linkWalletToApp: Boolean): AuthAction
}
