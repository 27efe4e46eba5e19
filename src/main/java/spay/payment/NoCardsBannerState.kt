/*
 * Banner state holding optional banner data, with a custom string form.
 */
package spay.payment

internal data class NoCardsBannerState(
    override val bannerData: ArrayList<BannerData>?
) : BannerState() {

    override fun toString(): String = "NoCardsYesHelpers(bannerData=$bannerData)"
}
