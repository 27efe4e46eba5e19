// Stand-in for WebRTC (its media stack cannot run on this JVM): peer connections pair up within the process.
package org.webrtc;

/** No media flows in the stand-in: a receiver only has its id. */
public class RtpReceiver {
    private final String id;
    public RtpReceiver(String id) { this.id = id; }
    public String id() { return id; }
}
