/*
 * Dagger factory that creates a new ContextBoundComponent from contextProvider's Context on every
 * get call.
 */
package spay.payment

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions

internal class ContextBoundComponentFactory(
    private val module: ContextModule,
    private val contextProvider: Factory<Context>,
) : Factory<ContextBoundComponent> {

    override fun get(): ContextBoundComponent {
        val context = contextProvider.get()
        // checkNotNullFromProvides throws if the value is null, keeping Dagger's non-null
        // contract.
        return Preconditions.checkNotNullFromProvides(ContextBoundComponent(context))
    }

}
