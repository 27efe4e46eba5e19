/*
 * Final class with no members beyond the implicit default constructor.
 */
package spay.payment;

public final class EmptyMarker {
}
