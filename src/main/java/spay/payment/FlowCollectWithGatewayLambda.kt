/*
 * Forwards every value the flow emits, in order, to gateway.emit.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

suspend inline fun Flow<Any?>.collectWithGateway(gateway: Gateway) =
    collect { value -> gateway.emit(value) }
