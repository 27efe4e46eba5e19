/*
 * Banner data shown through TitledItem with its type as title and its deeplink as subtitle.
 */
package spay.payment

internal data class MajorHelperBannerItem(
    val header: String,
    val text: String,
    val deeplink: String,
    val iconUrl: String,
    val type: String
) : TitledItem {
    override fun getTitle(): String = type
    override fun getSubtitle(): String = deeplink
}
