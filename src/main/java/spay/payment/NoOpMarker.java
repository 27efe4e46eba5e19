/*
 * Stateless Marker implementation shared through a single INSTANCE constant.
 */
package spay.payment;

public final class NoOpMarker implements Marker {

    public static final NoOpMarker INSTANCE = new NoOpMarker();
}
