package app.device;

import java.util.concurrent.Callable;

public abstract class ExecutionHostDefaults {
    /** The callable's result, or null when it throws. */
    public static Object runSafely(final ExecutionHost host, final Callable callable) {
        try {
            return callable.call();
        } catch (final Exception e) {
            return null;
        }
    }
}
