/*
 * Stateless MarkerInterface implementation exposed as one shared INSTANCE.
 */
package spay.payment;

public final class NoneSpecState implements MarkerInterface {

    public static final NoneSpecState INSTANCE = new NoneSpecState();
}
