/*
 * Memberless marker interface used only to tag the types that implement it.
 */
package spay.payment;

public interface PaymentFlowMarker {
}
