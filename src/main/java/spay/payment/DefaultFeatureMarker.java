/*
 * Stateless singleton FeatureMarker, reached through its INSTANCE field.
 */
package spay.payment;

public final class DefaultFeatureMarker implements FeatureMarker {
    public static final DefaultFeatureMarker INSTANCE = new DefaultFeatureMarker();

    public DefaultFeatureMarker() {
    }
}
