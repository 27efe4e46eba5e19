package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.AuthData

/**
 * An effect that carries the process data on to the next action.
 */
internal class AuthEffectWithData(val data: AuthData) : AuthEffect()
