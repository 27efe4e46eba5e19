// Stand-in for WebRTC (its media stack cannot run on this JVM): peer connections pair up within the process.
package org.webrtc;

/** The legacy stats: one report per connection with its data-channel counters. */
public class StatsReport {
    public static class Value {
        public final String name, value;
        public Value(String name, String value) { this.name = name; this.value = value; }
    }

    public final String id, type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id; this.type = type; this.timestamp = timestamp; this.values = values;
    }
}
