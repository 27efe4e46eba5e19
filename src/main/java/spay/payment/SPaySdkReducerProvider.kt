/*
 * Dagger factory whose get casts the provider's value to EventSink and returns a new
 * SPaySdkReducer built on it, checked non-null.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class SPaySdkReducerProvider internal constructor(

    private val module: SdkModule,

    private val sPaySdkReducerProvider: Provider<*>,

) : Factory<Any> {

    override fun get(): SPaySdkReducer = Preconditions.checkNotNullFromProvides(SPaySdkReducer(sPaySdkReducerProvider.get() as EventSink))
}
