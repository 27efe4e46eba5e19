/*
 * Holds only a card's last4 value and prints it with its own toString label.
 */
package app.dorvofen

data class CardDetails(
    val last4: String?
){
    override fun toString(): String {
        return "CardFromYookassa(last4=$last4)"
    }
}
