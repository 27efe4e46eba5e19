/*
 * Marker interface that extends BaseMarker and adds no members.
 */
package spay.payment;

public interface SdkMarker extends BaseMarker {
}
