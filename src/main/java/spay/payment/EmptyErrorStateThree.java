/*
 * ErrorState subclass whose single shared INSTANCE is built with argument 0.
 */
package spay.payment;

public final class EmptyErrorStateThree extends ErrorState {

    public static final EmptyErrorStateThree INSTANCE = new EmptyErrorStateThree();

    public EmptyErrorStateThree() {
        super(0);
    }
}
