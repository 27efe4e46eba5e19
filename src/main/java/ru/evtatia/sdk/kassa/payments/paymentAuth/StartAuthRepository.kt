package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount

/**
 * Starts a wallet authorization for a payment; the host hands in the server-backed one.
 */
internal interface StartAuthRepository {
    suspend fun startAuth(amount: Amount, linkWalletToApp: Boolean): AuthRequestResult
}
