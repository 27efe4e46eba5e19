package spay.payment

import dagger.internal.Preconditions

class ConfigServiceProvider(
    private val module: ConfigModule,
    private val configService: Ta.a_2<*>,
    private val preferences: Ta.a_2<*>,
) : la.d_2<Any> {
    /**
     * Each call reads both dependencies afresh and wraps them in a new SPayConfigHolder.
     */
    override fun get(): Any {
        val cs = this.configService.get() as ConfigService
        val prefs = this.preferences.get() as PrefsStore
        return Preconditions.checkNotNullFromProvides(SPayConfigHolder(cs, prefs))
    }
}
