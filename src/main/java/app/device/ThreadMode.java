/*
 * Names the two threads work can be run on: a background worker thread or the main thread.
 */
package app.device;

public enum ThreadMode {
    WorkerThread,
    MainThread
}
