/*
 * Shared BaseError instance constructed with argument 0 and exposed as INSTANCE.
 */
package spay.payment;

public final class EmptyBaseError extends BaseError {

    public static final EmptyBaseError INSTANCE = new EmptyBaseError();

    public EmptyBaseError() {
        super(0);
    }
}
