/*
 * Shared ActionBase instance created with argument 0 and held in INSTANCE.
 */
package spay.payment;

public final class EmptyActionSingleton extends ActionBase {

    public static final EmptyActionSingleton INSTANCE = new EmptyActionSingleton();

    public EmptyActionSingleton() {
        super(0);
    }
}
