/*
 * Stateless singleton OptionMarker, reached through its INSTANCE field.
 */
package spay.payment;

public final class DefaultOptionMarker implements OptionMarker {
    public static final DefaultOptionMarker INSTANCE = new DefaultOptionMarker();

    public DefaultOptionMarker() {
    }
}
