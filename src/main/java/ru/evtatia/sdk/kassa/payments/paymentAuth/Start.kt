/*
 * Action that begins authorization, carrying the amount and the wallet-linking flag.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount

internal data class Start(val linkWalletToApp: Boolean,val amount: Amount) : AuthAction()
