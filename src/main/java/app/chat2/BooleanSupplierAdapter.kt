/*
 * Adapts a Boolean-returning lambda into a Conditions.Condition that runs the lambda again on each
 * getAsBoolean call. Equality and hashing go through the wrapped lambda, so two adapters around
 * the same function compare equal.
 */
package app.chat2

import condition.Conditions
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a Boolean-returning function as a [Conditions.Condition].
 */
class BooleanSupplierAdapter(
    private val supplier: () -> Boolean
) : Conditions.Condition, FunctionAdapter {

    override fun getAsBoolean(): Boolean {
        return supplier()
    }

    override fun getFunctionDelegate(): Function<*> {
        return supplier
    }

    override fun equals(other: Any?): Boolean {
        // Both interfaces are needed, because only a FunctionAdapter exposes a delegate to
        // compare.
        if (other !is Conditions.Condition || other !is FunctionAdapter) {
            return false
        }
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
