/*
 * Dagger factory whose every get() builds a new SPayConfigHolder from the provided ConfigService
 * and PrefsStore; other provided types make the casts throw.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class ConfigServiceProvider(
    private val module: ConfigModule,
    private val configService: Provider<*>,
    private val preferences: Provider<*>,
) : Factory<Any> {
    override fun get(): Any {
        val cs = this.configService.get() as ConfigService
        val prefs = this.preferences.get() as PrefsStore
        return Preconditions.checkNotNullFromProvides(SPayConfigHolder(cs, prefs))
    }
}
