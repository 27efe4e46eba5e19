/*
 * Passes every value the flow emits, in order, to handler.handle.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

suspend inline fun Flow<Any?>.collectIntoHandler(handler: HintsHandler) = collect { value -> handler.handle(value) }
