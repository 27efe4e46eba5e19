// Stand-in for WebRTC (its media stack cannot run on this JVM): peer connections pair up within the process.
package org.webrtc;

import android.content.Context;
import java.util.List;

public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Context context;
        InitializationOptions(Context context) { this.context = context; }

        public static Builder builder(Context context) { return new Builder(context); }

        public static class Builder {
            private final Context context;
            Builder(Context context) { this.context = context; }
            /**
             * Tracer and field-trial settings are dropped here, while WebRTC applies them when
             * initialize runs.
             */
            public Builder setEnableInternalTracer(boolean enable) { return this; }
            public Builder setFieldTrials(String fieldTrials) { return this; }
            public InitializationOptions createInitializationOptions() { return new InitializationOptions(context); }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options = new Options();
        Builder() {}
        public Builder setOptions(Options options) { this.options = options; return this; }
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            return new PeerConnectionFactory();
        }
    }

    private static volatile boolean initialized;
    private boolean disposed;

    PeerConnectionFactory() {}

    public static void initialize(InitializationOptions options) { initialized = true; }
    public static Builder builder() { return new Builder(); }

    /**
     * The configuration is ignored here; WebRTC builds the connection's ICE servers and SDP
     * semantics from it.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed");
        return new PeerConnection(observer);
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return createPeerConnection(new PeerConnection.RTCConfiguration(iceServers), observer);
    }

    public void dispose() { disposed = true; }
}
