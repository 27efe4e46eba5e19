package spay.payment

/** A way to pay shown in the payment list: its title, name, number text and logo. */
abstract class PaymentMethod(
    private val title: BnplPaymentItem,
    private val name: String,
    private val numberResId: Int,
    private val pluralsResId: Int?,
    private val number: String,
    private val cardsCount: Int?,
    private val cardLogo: String?
) {
    open fun getTitle(): BnplPaymentItem = title
    open fun getName(): String = name
    open fun getNumberResId(): Int = numberResId
    open fun getPluralsResId(): Int? = pluralsResId
    open fun getNumber(): String = number
    open fun getCardsCount(): Int? = cardsCount
    open fun getCardLogo(): String? = cardLogo
    abstract fun isPrimary(): Boolean
    abstract fun getPrecalculatedBonuses(): Int?
}
