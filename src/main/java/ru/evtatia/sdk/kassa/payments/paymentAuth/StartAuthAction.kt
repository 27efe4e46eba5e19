package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.march.Store

/**
 * Class that represents an action in authorization process start.
 * @property store store
 * @property walletLinked linked wallet to the app
 * @property amount Any amount for specification
 */
internal class StartAuthAction(
    private val store: Store,
    private val walletLinked: Boolean,
    private val amount: Amount
) : (() -> Unit) {

    override fun invoke() {
        // Same Start as ProcessAuthStartAction builds, but sent synchronously, without a coroutine
        // scope.
        store.dispatch(Start(amount = amount,linkWalletToApp = walletLinked))
    }
}
