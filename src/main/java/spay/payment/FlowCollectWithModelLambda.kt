/*
 * Hands every value the flow emits, in order, to model.dispatch.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

suspend inline fun Flow<Any?>.collectWithModel(model: Model) = collect { value -> model.dispatch(value) }
