/*
 * Shared ResultBase instance, created through the no-argument constructor and held in INSTANCE.
 */
package spay.payment;

public final class EmptyResultSingleton extends ResultBase {

    public static final EmptyResultSingleton INSTANCE = new EmptyResultSingleton();

    public EmptyResultSingleton() {
    }
}
