package spay.sdk.core

/** The payment-methods screen names the SDK's component holder SdkHolder. */
typealias SdkHolder = spay.sdk.di.SdkComponent
