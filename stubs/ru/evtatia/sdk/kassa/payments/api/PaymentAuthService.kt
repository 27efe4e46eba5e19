// Stand-in for the evtatia kassa payment-authorisation service (its server can't be had here): it
// starts an authorisation process for an amount and, as a payment service that was never paid,
// ends every process declined (a wrong answer), writing each to Logcat (tag PaymentAuthService).
package ru.evtatia.sdk.kassa.payments.api

import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.model.AuthTypeState
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthAction
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequestResult
import ru.evtatia.sdk.kassa.payments.paymentAuth.AuthRequired
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthRepository
import ru.evtatia.sdk.kassa.payments.paymentAuth.ProcessAuthWrongAnswer
import ru.evtatia.sdk.kassa.payments.paymentAuth.StartAuthRepository

internal class PaymentAuthService : StartAuthRepository, ProcessAuthRepository {
    private val processes = ConcurrentHashMap<String, Amount>()

    override suspend fun startAuth(amount: Amount, linkWalletToApp: Boolean): AuthRequestResult {
        val processId = UUID.randomUUID().toString()
        processes[processId] = amount
        Log.i(TAG, "authorisation $processId started for ${amount.value} ${amount.currency}")
        return AuthRequired(null, processId)
    }

    override suspend fun processAuth(processId: String, linkWalletToApp: Boolean): AuthAction {
        val amount = processes.remove(processId)
        Log.i(TAG, "authorisation $processId for ${amount?.value} ${amount?.currency} declined: never paid")
        return ProcessAuthWrongAnswer(AuthTypeState())
    }

    private companion object {
        const val TAG = "PaymentAuthService"
    }
}
