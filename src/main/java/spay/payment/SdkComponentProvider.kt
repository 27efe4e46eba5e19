package spay.payment

import dagger.internal.Preconditions

class SdkComponentProvider(
	val module: SdkModule,
	val dataContractProvider: Ta.a_2,
	val sPayStorageProvider: Ta.a_2,
	val featuresHandlerProvider: Ta.a_2,
	val authHandlerProvider: Ta.a_2,
	val setCookieHandlerProvider: Ta.a_2,
	val seamlessAuthFeatureProvider: Ta.a_2,
): la.d_2 {

	/**
	 * Every call resolves all six providers again, in constructor order, and builds an
	 * SdkComponent from them.
	 */
	override fun get(): Any {
		// Each cast throws ClassCastException if a provider yields an object of a different type.
		val dataContract = dataContractProvider.get() as SPayDataContract
		val sPayStorage = sPayStorageProvider.get() as SPayStorage
		val featuresHandler = featuresHandlerProvider.get() as FeatureFlags
		val authHandler = authHandlerProvider.get() as AuthHandler
		val setCookieHandler = setCookieHandlerProvider.get() as SetCookieHandler
		val seamlessAuthFeature = seamlessAuthFeatureProvider.get() as SeamlessAuthFeature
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
