/*
 * Dagger factory that builds an SdkComponent from six providers, pulling a value from each
 * provider on every get call.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class SdkComponentProvider(
	val module: SdkModule,
	val dataContractProvider: Provider,
	val sPayStorageProvider: Provider,
	val featuresHandlerProvider: Provider,
	val authHandlerProvider: Provider,
	val setCookieHandlerProvider: Provider,
	val seamlessAuthFeatureProvider: Provider,
): Factory {

	override fun get(): Any {
		// The providers are raw, so each cast throws ClassCastException if a binding supplies an
		// unexpected type.
		val dataContract = dataContractProvider.get() as SPayDataContract
		val sPayStorage = sPayStorageProvider.get() as SPayStorage
		val featuresHandler = featuresHandlerProvider.get() as FeatureFlags
		val authHandler = authHandlerProvider.get() as AuthHandler
		val setCookieHandler = setCookieHandlerProvider.get() as SetCookieHandler
		val seamlessAuthFeature = seamlessAuthFeatureProvider.get() as SeamlessAuthFeature
		// Rejects a null result with a NullPointerException before the final cast.
		return Preconditions.checkNotNullFromProvides(
			SdkComponent(
				dataContract,
				sPayStorage,
				featuresHandler,
				authHandler,
				setCookieHandler,
				seamlessAuthFeature
			)
		) as SdkComponent
	}
}
