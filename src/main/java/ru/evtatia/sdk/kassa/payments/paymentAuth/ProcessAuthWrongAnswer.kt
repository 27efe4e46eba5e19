package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.AuthTypeState

/**
 * Class that represents a wrong answer in authorization process.
 * @property authTypeState authorization type state
 */
internal data class ProcessAuthWrongAnswer(val authTypeState: AuthTypeState) : AuthAction()
