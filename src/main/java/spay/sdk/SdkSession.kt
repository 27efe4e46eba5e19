package spay.sdk

/** The payer's SDK session; the payment screen reaches the SDK's component holder through it. */
object SdkSession {
    val Holder = spay.sdk.di.SdkComponent
}
