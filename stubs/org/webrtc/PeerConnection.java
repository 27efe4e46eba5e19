// Stand-in for WebRTC (its media stack cannot run on this JVM): peer connections pair up within the process.
package org.webrtc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A peer connection that lives in this process. Its descriptions and its one candidate name it by a
 * token; once it holds its local description, the remote one and a candidate of the remote peer,
 * and that peer holds the same of it, both report ICE connected and their data channels pair up (a
 * channel created on one side is announced to the other through onDataChannel). Observers are
 * called on the connection's own signaling thread.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);
        void onIceConnectionChange(IceConnectionState newState);
        default void onConnectionChange(PeerConnectionState newState) {}
        void onIceConnectionReceivingChange(boolean receiving);
        void onIceGatheringChange(IceGatheringState newState);
        void onIceCandidate(IceCandidate candidate);
        void onIceCandidatesRemoved(IceCandidate[] candidates);
        void onAddStream(MediaStream stream);
        void onRemoveStream(MediaStream stream);
        void onDataChannel(DataChannel dataChannel);
        void onRenegotiationNeeded();
        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username, password;
        IceServer(List<String> urls, String username, String password) { this.urls = urls; this.username = username; this.password = password; }

        public static Builder builder(String url) { return new Builder(Collections.singletonList(url)); }
        public static Builder builder(List<String> urls) { return new Builder(urls); }

        public static class Builder {
            private final List<String> urls;
            private String username = "", password = "";
            Builder(List<String> urls) { this.urls = urls; }
            public Builder setUsername(String username) { this.username = username; return this; }
            public Builder setPassword(String password) { this.password = password; return this; }
            public IceServer createIceServer() { return new IceServer(urls, username, password); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    private static final Map<String, PeerConnection> LIVE = new ConcurrentHashMap<>();
    private static final Pattern TOKEN = Pattern.compile("inproc-([0-9a-f-]{36})");

    private final Observer observer;
    private final String token = UUID.randomUUID().toString();
    /**
     * Each connection gets its own signaling thread here, while WebRTC runs the observers of all a
     * factory's connections on that factory's one signaling thread.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "webrtc-signaling"));
    private final List<DataChannel> channels = new ArrayList<>();
    private SessionDescription localDescription, remoteDescription;
    private String remoteToken;
    private boolean remoteCandidateSeen;
    private volatile boolean closed;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private SignalingState signalingState = SignalingState.STABLE;
    private int nextChannelId;

    PeerConnection(Observer observer) { this.observer = observer; LIVE.put(token, this); }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        // An id left at -1 takes this connection's next counter value (0, 1, ...) at once; WebRTC
        // instead assigns it by DTLS role when the SCTP transport starts.
        DataChannel channel = new DataChannel(this, label, init, init.id >= 0 ? init.id : nextChannelId++);
        channels.add(channel);
        return channel;
    }

    /**
     * The constraints are ignored and the offer holds only a data m-line, whereas WebRTC shapes
     * the offer's media sections from them.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER)
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer");
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (!token.equals(tokenOf(sdp.description))) { sdpObserver.onSetFailure("Not a description of this connection"); return; }
            localDescription = sdp;
            signal(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // Exactly one host candidate naming this connection's token is reported, and no ICE
            // server is contacted, unlike WebRTC, which gathers candidates from network interfaces
            // and the configured servers.
            observer.onIceCandidate(new IceCandidate("data", 0, "candidate:1 1 udp 2122260223 inproc-" + token + " 9 typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            tryConnect();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String peer = tokenOf(sdp.description);
            if (peer == null) { sdpObserver.onSetFailure("Failed to parse the session description"); return; }
            remoteToken = peer;
            remoteDescription = sdp;
            signal(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            tryConnect();
        });
    }

    /** False when no remote description is set yet or the candidate is not of the remote peer. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null || !remoteToken.equals(tokenOf(candidate.sdp))) return false;
        post(() -> { remoteCandidateSeen = true; tryConnect(); });
        return true;
    }

    /**
     * Nothing is removed; unlike WebRTC, this only reports whether the connection is still open.
     */
    public boolean removeIceCandidates(IceCandidate[] candidates) { return !closed; }

    public SessionDescription getLocalDescription() { return localDescription; }
    public SessionDescription getRemoteDescription() { return remoteDescription; }
    public IceConnectionState iceConnectionState() { return iceState; }
    public SignalingState signalingState() { return signalingState; }

    /**
     * The track is ignored and one fixed report with two values comes back, where WebRTC's legacy
     * stats hold many reports.
     */
    public boolean getStats(StatsObserver statsObserver, Object track) {
        if (closed) return false;
        post(() -> statsObserver.onComplete(new StatsReport[] { new StatsReport("conn-" + token, "googCandidatePair",
                System.currentTimeMillis(), new StatsReport.Value[] {
                        new StatsReport.Value("googActiveConnection", String.valueOf(iceState == IceConnectionState.CONNECTED)),
                        new StatsReport.Value("dataChannelsOpened", String.valueOf(channels.size())) }) }));
        return true;
    }

    /** Closes the channels and tells a connected peer that ICE is lost. */
    public void close() {
        List<DataChannel> mine;
        synchronized (this) {
            if (closed) return;
            closed = true;
            mine = new ArrayList<>(channels);
        }
        LIVE.remove(token);
        for (DataChannel c : mine) c.close();
        PeerConnection peer = remoteToken == null ? null : LIVE.get(remoteToken);
        if (peer != null) peer.post(() -> { if (peer.iceState == IceConnectionState.CONNECTED) peer.ice(IceConnectionState.DISCONNECTED); });
        iceState = IceConnectionState.CLOSED;
        signalingState = SignalingState.CLOSED;
        thread.shutdown();
    }

    /**
     * Unlike WebRTC, whose dispose also frees the native connection so that no later call may be
     * made, this only closes.
     */
    public void dispose() { close(); }

    void post(Runnable task) {
        try { thread.execute(task); } catch (RejectedExecutionException closedAlready) { /* the connection is closed */ }
    }

    private void tryConnect() {
        if (closed || iceState == IceConnectionState.CONNECTED) return;
        if (localDescription == null || remoteDescription == null || !remoteCandidateSeen) return;
        PeerConnection peer = LIVE.get(remoteToken);
        if (peer == null || !token.equals(peer.remoteToken)) return;
        // ICE passes from checking to connected at once and never reaches COMPLETED, with no
        // network check, unlike WebRTC.
        ice(IceConnectionState.CHECKING);
        ice(IceConnectionState.CONNECTED);
        if (peer.iceState == IceConnectionState.CONNECTED) pairChannels(this, peer);
        else peer.post(peer::tryConnect); // the peer may have had all it needs before this side knew it
    }

    private void ice(IceConnectionState state) {
        iceState = state;
        observer.onIceConnectionChange(state);
        if (state == IceConnectionState.CONNECTED) observer.onConnectionChange(PeerConnectionState.CONNECTED);
        if (state == IceConnectionState.DISCONNECTED) observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
    }

    private void signal(SignalingState state) { signalingState = state; observer.onSignalingChange(state); }

    private static void pairChannels(PeerConnection a, PeerConnection b) {
        synchronized (PeerConnection.class) {
            for (PeerConnection[] side : Arrays.asList(new PeerConnection[] { a, b }, new PeerConnection[] { b, a })) {
                PeerConnection from = side[0], to = side[1];
                for (DataChannel c : from.channelsSnapshot()) {
                    if (c.state() != DataChannel.State.CONNECTING) continue;
                    DataChannel other = c.init.negotiated ? to.negotiated(c.id()) : null;
                    if (c.init.negotiated && other == null) continue;
                    if (other == null) {
                        DataChannel.Init init = new DataChannel.Init();
                        init.ordered = c.init.ordered;
                        init.protocol = c.init.protocol;
                        synchronized (to) { other = new DataChannel(to, c.label(), init, c.id()); to.channels.add(other); }
                        other.pair(c);
                        c.pair(other);
                        DataChannel announced = other;
                        to.post(() -> to.observer.onDataChannel(announced));
                    } else {
                        other.pair(c);
                        c.pair(other);
                    }
                }
            }
        }
    }

    private synchronized List<DataChannel> channelsSnapshot() { return new ArrayList<>(channels); }

    private synchronized DataChannel negotiated(int id) {
        for (DataChannel c : channels) if (c.init.negotiated && c.id() == id && c.state() == DataChannel.State.CONNECTING) return c;
        return null;
    }

    private String sdp() {
        return "v=0\r\ns=-\r\na=x-peer:inproc-" + token + "\r\nm=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n";
    }

    private static String tokenOf(String text) {
        Matcher m = TOKEN.matcher(text == null ? "" : text);
        return m.find() ? m.group(1) : null;
    }
}
