/*
 * Turns an auth effect that carries data into an AuthDataAction and dispatches it to the store.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.Store

internal class AuthRequiredAction(
    private val store: Store, private val event: AuthEffect
) :
    (() -> Unit) {
    override fun invoke() {
        // The event must be an AuthEffectWithData, or this cast throws ClassCastException.
        val authAction = AuthDataAction((event as AuthEffectWithData).data)
        store.dispatch(authAction)
    }

}
