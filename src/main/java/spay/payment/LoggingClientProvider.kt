/*
 * Dagger factory that builds a new LoggingClient on each get() from the logging interceptor
 * provider and the config provider.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import okhttp3.logging.HttpLoggingInterceptor

class LoggingClientProvider(
    sdkModule: NetworkModule,
    loggingInterceptor: LoggingInterceptorFactory,
    configRepository: PaymentServiceProvider
) : Factory<LoggingClient> {
    val sdkModule: NetworkModule = sdkModule
    val loggingInterceptor: LoggingInterceptorFactory = loggingInterceptor
    val configRepository: PaymentServiceProvider = configRepository
    override fun get(): LoggingClient {
        val get = loggingInterceptor.get()
        val asnConfigRepo = configRepository.get()
        // Both provider results are cast, so a value that is not an HttpLoggingInterceptor or a
        // ConfigSource throws ClassCastException here.
        val httpLoggingInterceptor = (get as HttpLoggingInterceptor)
        val configRepository2 = (asnConfigRepo as ConfigSource)
        return Preconditions.checkNotNullFromProvides(LoggingClient(httpLoggingInterceptor, configRepository2))
    }
}
