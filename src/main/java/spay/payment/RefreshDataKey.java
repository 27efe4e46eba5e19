/*
 * Stateless singleton DataKey, reached through its INSTANCE field.
 */
package spay.payment;

public final class RefreshDataKey implements DataKey {
    public static final RefreshDataKey INSTANCE = new RefreshDataKey();

    public RefreshDataKey() {
    }
}
