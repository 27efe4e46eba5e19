/*
 * ErrorState subclass with one shared INSTANCE created with argument 0.
 */
package spay.payment;

public final class EmptyErrorStateTwo extends ErrorState {

    public static final EmptyErrorStateTwo INSTANCE = new EmptyErrorStateTwo();

    public EmptyErrorStateTwo() {
        super(0);
    }
}
