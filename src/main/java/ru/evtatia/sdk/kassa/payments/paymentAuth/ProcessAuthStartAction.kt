package ru.evtatia.sdk.kassa.payments.paymentAuth

import kotlinx.coroutines.CoroutineScope
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.march.Store

/**
 * Class that represents an action in authorization process start.
 * @property store store
 * @property walletLinked linked wallet to the app
 * @property amount Any amount for specification
 */
internal class ProcessAuthStartAction(
    private val store: Store,
    private val walletLinked: Boolean,
    private val amount: Amount
) : (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        // Builds a Start from the amount and wallet flag given at construction and passes it to
        // the store.
        val success = Start(amount = amount,linkWalletToApp = walletLinked)
        store.dispatch(success)
    }
}
