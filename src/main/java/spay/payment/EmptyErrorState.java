/*
 * Shared ErrorState instance built with argument 0 and exposed as INSTANCE.
 */
package spay.payment;

public final class EmptyErrorState extends ErrorState {

    public static final EmptyErrorState INSTANCE = new EmptyErrorState();

    public EmptyErrorState() {
        super(0);
    }
}
