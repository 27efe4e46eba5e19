/*
 * Singleton AbstractBnplState subclass, constructed once with zero and shared as INSTANCE.
 */
package spay.payment;

public final class EmptyBnplState extends AbstractBnplState {

    public static final EmptyBnplState INSTANCE = new EmptyBnplState();

    public EmptyBnplState() {
        super(0);
    }
}
