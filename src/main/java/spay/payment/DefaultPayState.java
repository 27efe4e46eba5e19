/*
 * Singleton AbstractDefaultState subclass, built once with zero and exposed as INSTANCE.
 */
package spay.payment;

public final class DefaultPayState extends AbstractDefaultState {

    public static final DefaultPayState INSTANCE = new DefaultPayState();

    public DefaultPayState() {
        super(0);
    }
}
