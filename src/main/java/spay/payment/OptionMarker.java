/*
 * Marker interface that extends BaseMarker and adds no members.
 */
package spay.payment;

public interface OptionMarker extends BaseMarker {
}
