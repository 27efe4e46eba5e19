// Stand-in for WebRTC (its media stack cannot run on this JVM): peer connections pair up within the process.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** A data channel; once paired with its remote end it carries each sent buffer, in order, to that end. */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;
        public Buffer(ByteBuffer data, boolean binary) { this.data = data; this.binary = binary; }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);
        void onStateChange();
        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private final int id;
    final Init init;
    final PeerConnection owner;
    private final List<Observer> observers = new ArrayList<>();
    private volatile State state = State.CONNECTING;
    private volatile DataChannel remote;

    DataChannel(PeerConnection owner, String label, Init init, int id) { this.owner = owner; this.label = label; this.init = init; this.id = id; }

    public String label() { return label; }
    public int id() { return id; }
    public State state() { return state; }
    public long bufferedAmount() { return 0; }
    public synchronized void registerObserver(Observer observer) { observers.add(observer); }
    public synchronized void unregisterObserver() { observers.clear(); }

    /** Queues a copy of the buffer for the remote end; false unless the channel is open. */
    public boolean send(Buffer buffer) {
        DataChannel to = remote;
        if (state != State.OPEN || to == null) return false;
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
        copy.put(buffer.data.duplicate()).flip();
        Buffer delivered = new Buffer(copy, buffer.binary);
        to.owner.post(() -> { for (Observer o : to.observers()) o.onMessage(delivered); });
        return true;
    }

    public void close() {
        DataChannel to = remote;
        setState(State.CLOSED);
        if (to != null) to.setState(State.CLOSED);
    }

    public void dispose() { close(); unregisterObserver(); }

    void pair(DataChannel other) { remote = other; setState(State.OPEN); }

    void setState(State next) {
        if (state == next || state == State.CLOSED) return;
        state = next;
        owner.post(() -> { for (Observer o : observers()) o.onStateChange(); });
    }

    private synchronized List<Observer> observers() { return new ArrayList<>(observers); }
}
