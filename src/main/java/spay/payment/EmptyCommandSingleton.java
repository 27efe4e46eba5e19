/*
 * Shared CommandBase instance created with argument 0 and exposed as INSTANCE.
 */
package spay.payment;

public final class EmptyCommandSingleton extends CommandBase {

    public static final EmptyCommandSingleton INSTANCE = new EmptyCommandSingleton();

    public EmptyCommandSingleton() {
        super(0);
    }
}
