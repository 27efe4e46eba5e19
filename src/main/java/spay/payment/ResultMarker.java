/*
 * Marker interface with no members; implementing it only tags a type.
 */
package spay.payment;

public interface ResultMarker {
}
