/*
 * Dagger factory whose get casts the provider's value to AppTokenApi and returns a new
 * AppTokenRepository wrapping it, checked non-null.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class AppTokenApiProvider internal constructor(

    private val module: ConstantsHolder,

    private val appTokenApiProvider: Provider<*>,

) : Factory<Any> {

    override fun get(): AppTokenRepository = Preconditions.checkNotNullFromProvides(AppTokenRepository(appTokenApiProvider.get() as AppTokenApi))
}
