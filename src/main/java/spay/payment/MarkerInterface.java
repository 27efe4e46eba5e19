/*
 * Interface declaring nothing beyond what BaseMarker declares.
 */
package spay.payment;

public interface MarkerInterface extends BaseMarker {
}
