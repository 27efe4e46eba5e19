package spay.payment

class AppTokenApiProvider internal constructor(

    private val module: ConstantsHolder,

    private val appTokenApiProvider: Ta.a_2<*>,

) : la.d_2<Any> {

    /**
     * The provider's value must be an AppTokenApi, or the cast throws.
     */
    override fun get(): AppTokenRepository = la.i_2.e(AppTokenRepository(appTokenApiProvider.get() as AppTokenApi)) as AppTokenRepository
}
