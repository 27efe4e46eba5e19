/*
 * Another shared ErrorState instance, created with argument 0 and held in INSTANCE.
 */
package spay.payment;

public final class EmptyErrorStateFour extends ErrorState {

    public static final EmptyErrorStateFour INSTANCE = new EmptyErrorStateFour();

    public EmptyErrorStateFour() {
        super(0);
    }
}
