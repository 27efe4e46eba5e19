/*
 * Builds a payment record from an untyped map, taking the card's last4, the metadata and the
 * creation time.
 */
package app.dorvofen

data class PaymentInfo(
    var paymentMethod: PaymentMethodInfo?,
    var metadata: Map<String, Any?>?,
    var createdAt: String?
){
    companion object {
        /**
         * Walks payment_method, then card, then last4 using safe casts. A missing key or wrong
         * type at any level gives a null last4 instead of an exception. paymentMethod and its card
         * are still always created.
         */
        fun fromMap(map: Map<String, Any?>): PaymentInfo {
            @Suppress("UNCHECKED_CAST")
            val paymentMethodMap = map["payment_method"] as? Map<String, Any?>
            @Suppress("UNCHECKED_CAST")
            val cardMap = paymentMethodMap?.get("card") as? Map<String, Any?>
            val last4 = cardMap?.get("last4") as? String

            @Suppress("UNCHECKED_CAST")
            return PaymentInfo(
                paymentMethod = PaymentMethodInfo(
                    card = CardDetails(
                        last4 = last4
                    )
                ),
                metadata = map["metadata"] as? Map<String, Any?>,
                createdAt = map["created_at"] as? String
            )
        }
    }

    override fun toString(): String {
        return "PaymentFromYookassa(paymentMethod=$paymentMethod, metadata=$metadata, createdAt=$createdAt)"
    }
}
