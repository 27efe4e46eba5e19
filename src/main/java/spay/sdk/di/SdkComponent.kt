package spay.sdk.di

import spay.payment.SpaySdkComponentImpl

/**
 * The SDK's component holder; the screens touch it so that it is set up before they run. The
 * SDK's caller puts the component of its payment here before it opens a screen.
 */
object SdkComponent {
    @JvmStatic
    var component: SpaySdkComponentImpl? = null
}
