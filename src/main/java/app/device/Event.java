/*
 * Immutable record of one logged event: time in milliseconds, priority, message text and numeric
 * code, with value equality over all four fields.
 */
package app.device;

import java.util.Objects;

import zone.bi.mobile.fingerprint.api.Priority;

public final class Event {
    public final long timestamp;
    public final Priority priority;
    public final String message;
    public final int code;

    public Event(long timestamp, Priority priority, String message, int code) {
        this.timestamp = timestamp;
        this.priority = priority;
        this.message = message;
        this.code = code;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (null == o || getClass() != o.getClass()) return false;
        Event that = (Event) o;
        // Priority is compared by reference. This event's message must be non-null here, because
        // equals is called on it; the other event's message may be null.
        return (timestamp == that.timestamp) && (code == that.code) && priority == that.priority && message.equals(that.message);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal events get equal hash codes.
        return Objects.hash(timestamp, priority, message, code);
    }

    @Override
    public final String toString() {
        return "Event{" +
                "time=" + timestamp +
                ", priority=" + priority +
                ", message='" + message + '\'' +
                ", code=" + code +
                '}';
    }
}
