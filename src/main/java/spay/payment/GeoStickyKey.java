/*
 * Stateless singleton StickyKey, reached through its INSTANCE field.
 */
package spay.payment;

public final class GeoStickyKey implements StickyKey {
    public static final GeoStickyKey INSTANCE = new GeoStickyKey();

    public GeoStickyKey() {
    }
}
