/*
 * Common Runnable base for work that AsyncValueSource queues on its single-thread executor.
 */
package app.device;

public abstract class BackgroundTask implements Runnable {
}
