/*
 * Holds an optional card and prints it with its own toString label.
 */
package app.dorvofen

data class PaymentMethodInfo(
    val card: CardDetails?
){
    override fun toString(): String {
        return "PaymentMethodFromYookassa(card=$card)"
    }
}
