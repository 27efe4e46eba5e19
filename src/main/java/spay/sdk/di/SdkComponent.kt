package spay.sdk.di

/** The SDK's component holder; the screens touch it so that it is set up before they run. */
object SdkComponent
