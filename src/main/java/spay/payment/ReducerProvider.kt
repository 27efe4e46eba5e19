/*
 * Dagger factory: each get() wraps the provided EventSink in a new SPayReducer; any other provided
 * type makes the cast throw.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class ReducerProvider(
    private val module: ReducerModule,
    private val reducerProvider: Provider<*>,
) : Factory<Any> {
    override fun get(): Any {
        val delegate = this.reducerProvider.get() as EventSink
        return Preconditions.checkNotNullFromProvides(SPayReducer(delegate))
    }
}
