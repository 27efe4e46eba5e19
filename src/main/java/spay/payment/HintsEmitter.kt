/*
 * For each hints list, the spaySlhRvHintHelper view is set INVISIBLE (keeping its space) when the
 * list is empty and VISIBLE otherwise, and the list then goes to the handler's adapter; a non-List
 * value fails the cast.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

class HintsEmitter(val handler: HintsHandler) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        (value as List<*>)
        val binding = handler._binding ?: throw MissingBindingException
        val spaySlhRvHintHelper = (binding as HintsLayoutBinding).spaySlhRvHintHelper

        val visibility: Int = if (value.isEmpty()) 4 else 0
        spaySlhRvHintHelper.visibility = visibility
        handler.hintsAdapter.submitList(value)
    }
}
