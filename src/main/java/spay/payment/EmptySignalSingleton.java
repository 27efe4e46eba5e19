/*
 * Shared SignalBase instance built with argument 0 and held in INSTANCE.
 */
package spay.payment;

public final class EmptySignalSingleton extends SignalBase {

    public static final EmptySignalSingleton INSTANCE = new EmptySignalSingleton();

    public EmptySignalSingleton() {
        super(0);
    }
}
