/*
 * Keeps the most recent 512 events in a bounded queue and drops the oldest when it is full.
 */
package app.device;

import java.util.concurrent.LinkedBlockingQueue;

import zone.bi.mobile.fingerprint.api.Priority;

public final class EventLog {
    public final LinkedBlockingQueue<Event> queue = new LinkedBlockingQueue<>(512);

    public final void log(Priority priority, String message, int code) {
        Event event = new Event(System.currentTimeMillis(), priority, message, code);
        // At capacity the head, which is the oldest event, is removed first, so the add below has
        // room and does not throw.
        if (queue.size() == 512) {
            queue.remove();
        }
        queue.add(event);
    }

    @Override
    public final String toString() {
        return "Events: " + queue;
    }
}
