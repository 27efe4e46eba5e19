package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.j_2

internal class AuthRequiredAction(
    private val store: j_2, private val event: AuthEffect
) :
    (() -> Unit) {
    override fun invoke() {
        // Throws ClassCastException unless event is an AuthEffectWithData; only its data is
        // forwarded.
        val authAction = AuthDataAction((event as AuthEffectWithData).data)
        store.f(authAction)
    }

}
