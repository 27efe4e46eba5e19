package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.AuthData

/**
 * Sends the process data of an AuthEffectWithData back to the store.
 */
internal data class AuthDataAction(val data: AuthData) : AuthAction()
