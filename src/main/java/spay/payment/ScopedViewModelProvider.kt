/*
 * Dagger factory that wraps the CoroutineScope from scopeProvider in a new ScopedServiceImpl on
 * each get(); a provided value that is not a CoroutineScope throws ClassCastException.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

class ScopedViewModelProvider(
    module: ScopeModule,
    scopeProvider: Provider<*>
) : Factory<ScopedService> {
    val module: ScopeModule = module
    val scopeProvider: Provider<*> = scopeProvider

    override fun get(): ScopedService {
        val scope = (scopeProvider.get() as CoroutineScope)
        return Preconditions.checkNotNullFromProvides<ScopedService>(ScopedServiceImpl(scope))
    }
}
