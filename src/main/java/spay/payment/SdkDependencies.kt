/*
 * Bundles the storage and feature handler so both can be passed as one dependency.
 */
package spay.payment

class SdkDependencies(val sPayStorage: SPayStorage, val featuresHandler: FeaturesHandler)
