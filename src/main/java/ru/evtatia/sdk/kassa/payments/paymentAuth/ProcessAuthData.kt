package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.AuthData

/**
 * Class that represents an authorization process data and process events.
 * @property data authorization data
 */
internal class ProcessAuthData(val data:AuthData) : AuthProcessEvent()
