/*
 * Singleton ErrorState subclass; callers reuse INSTANCE rather than creating new objects.
 */
package spay.payment;

public final class EmptyCardState extends ErrorState {

    public static final EmptyCardState INSTANCE = new EmptyCardState();

    public EmptyCardState() {
        super(0);
    }
}
