/*
 * Merchant display data: a name text and an optional logo string.
 */
package spay.payment

public data class MerchantData(
    val name: PayerNameText,
    val logo: String?
) {
    override fun toString(): String = "MerchantData(name=$name, logo=$logo)"
}
