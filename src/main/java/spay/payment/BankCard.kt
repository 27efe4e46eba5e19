/*
 * Card payment method: the constructor forwards title, name, resource ids, number, count and logo
 * to PaymentMethod, while the overrides return this class's own copies of those properties.
 * paymentId, backgroundColor and statusImage are public. equals, hashCode and toString are written
 * by hand, so a new field has to be added to all three.
 */
package spay.payment

class BankCard(
    val paymentId: Int,
    val backgroundColor: Int,
    val statusImage: Int,
    private val numberResId: Int,
    private val pluralsResId: Int?,
    private val number: String,
    private val cardsCount: Int?,
    private val title: BnplPaymentItem,
    private val name: String,
    private val cardLogo: String?,
    private val isPrimary: Boolean,
    private val precalculatedBonuses: Int?
) : PaymentMethod(
    title,
    name,
    numberResId,
    pluralsResId,
    number,
    cardsCount,
    cardLogo
) {
    override fun getNumberResId(): Int = numberResId
    override fun getPluralsResId(): Int? = pluralsResId
    override fun getNumber(): String = number
    override fun getCardsCount(): Int? = cardsCount
    override fun getTitle(): BnplPaymentItem = title
    override fun getName(): String = name
    override fun isPrimary(): Boolean = isPrimary
    override fun getPrecalculatedBonuses(): Int? = precalculatedBonuses

    /**
     * Compares paymentId, both resource ids, number, cardsCount, title, name, cardLogo and
     * precalculatedBonuses. backgroundColor, statusImage and isPrimary are not compared, so two
     * cards that differ only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankCard) return false

        if (paymentId != other.paymentId) return false
        if (numberResId != other.numberResId) return false
        if (pluralsResId != other.pluralsResId) return false

        if (number != other.number) return false
        if (cardsCount != other.cardsCount) return false
        if (title != other.title) return false
        if (name != other.name) return false
        if (cardLogo != other.cardLogo) return false
        if (precalculatedBonuses != other.precalculatedBonuses) return false
        return true
    }

    /**
     * Hashes exactly the fields that equals compares, so equal cards hash equally. Each step is
     * result = 31 * result + field, and a null field adds 0: with pluralsResId null, the step is
     * just 31 * result. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = paymentId
        result = 31 * result + numberResId
        result = 31 * result + (pluralsResId ?: 0)
        result = 31 * result + number.hashCode()
        result = 31 * result + (cardsCount ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (cardLogo?.hashCode() ?: 0)
        result = 31 * result + (precalculatedBonuses?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BankCard(paymentId=$paymentId, backgroundColor=$backgroundColor, statusImage=$statusImage, numberResId=$numberResId, pluralsResId=$pluralsResId, number='$number', cardsCount=$cardsCount, title=$title, name='$name', cardLogo=$cardLogo, precalculatedBonuses='$precalculatedBonuses')"
    }
}
