/*
 * Two outcome kinds, DEBIT_CARD and ERROR, with no extra data.
 */
package spay.payment;

public enum PaymentOutcomeType {
    DEBIT_CARD,
    ERROR
}
