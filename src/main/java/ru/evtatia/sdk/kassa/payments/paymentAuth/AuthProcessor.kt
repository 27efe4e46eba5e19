package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * What the payment authorization steps run on: [action] shows a state and gives the view's next
 * action, [effect] shows an effect; the repositories start and carry on the authorization on the
 * server.
 */
internal class AuthProcessor(
    private val showState: suspend (Any?) -> Any?,
    private val showEffect: suspend (Any?) -> Unit,
    val startAuthRepository: StartAuthRepository,
    val processAuthRepository: ProcessAuthRepository
) {
    suspend fun action(state: Any?): Any? = showState(state)

    suspend fun effect(effect: AuthEffect) = showEffect(effect)
}
