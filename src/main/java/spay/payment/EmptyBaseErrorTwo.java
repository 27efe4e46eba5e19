/*
 * A second shared BaseError instance, also built with argument 0 and held in INSTANCE.
 */
package spay.payment;

public final class EmptyBaseErrorTwo extends BaseError {

    public static final EmptyBaseErrorTwo INSTANCE = new EmptyBaseErrorTwo();

    public EmptyBaseErrorTwo() {
        super(0);
    }
}
