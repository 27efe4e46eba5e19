package spay.payment

import dagger.internal.Preconditions

class AppTokenApiProvider internal constructor(

    private val module: ConstantsHolder,

    private val appTokenApiProvider: Ta.a_2<*>,

) : la.d_2<Any> {

    /**
     * The provider's value must be an AppTokenApi, or the cast throws.
     */
    override fun get(): AppTokenRepository = Preconditions.checkNotNullFromProvides(AppTokenRepository(appTokenApiProvider.get() as AppTokenApi))
}
