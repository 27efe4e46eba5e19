package spay.payment

import dagger.internal.Preconditions

class SPaySdkReducerProvider internal constructor(

    private val module: SdkModule,

    private val sPaySdkReducerProvider: Ta.a_2<*>,

) : la.d_2<Any> {

    /**
     * The provider's value must be an EventSink, or the cast throws.
     */
    override fun get(): SPaySdkReducer = Preconditions.checkNotNullFromProvides(SPaySdkReducer(sPaySdkReducerProvider.get() as EventSink))
}
