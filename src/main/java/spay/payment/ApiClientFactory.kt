/*
 * Dagger factory that builds a new ApiClient on each get call, taking the connector, headers
 * handler and payment API from their providers.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions

import javax.inject.Provider

public class ApiClientFactory (
  public val module : NetworkModule,
  public val okHttpConnectorProvider : Provider<OkHttpConnector>,
  public val headersHandlerProvider : HeadersHandlerProvider,
  public val apiProvider : Provider<PaymentApi>
) : Factory<ApiClient> {

  public override fun get(): ApiClient {
    val okHttpConnector = okHttpConnectorProvider.get()
    val headersHandler = headersHandlerProvider.get()
    // The null check cannot trip on a freshly constructed client and only meets the Dagger
    // provides contract.
    return Preconditions.checkNotNullFromProvides(ApiClient(okHttpConnector, headersHandler, apiProvider.get()))
  }
}
