package spay.payment

import dagger.internal.Preconditions

class ReducerProvider(
    private val module: ReducerModule,
    private val reducerProvider: Ta.a_2<*>,
) : la.d_2<Any> {
    /**
     * Each call wraps the current EventSink in a new SPayReducer.
     */
    override fun get(): Any {
        val delegate = this.reducerProvider.get() as EventSink
        return Preconditions.checkNotNullFromProvides(SPayReducer(delegate))
    }
}
