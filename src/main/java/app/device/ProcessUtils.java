/*
 * Destroys a child process only if it is still running. A null process is ignored.
 */
package app.device;

public abstract class ProcessUtils {
    public static void destroyProcess(Process process) {
        if (process != null) {
            try {
                //throws IllegalThreadStateException if not terminated yet
                process.exitValue();
            } catch (IllegalThreadStateException i) {
                // exitValue threw, so the process is still alive; failures from destroy are
                // swallowed, so this method does not throw.
                try {
                    process.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
