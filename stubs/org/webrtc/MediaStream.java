// Stand-in for WebRTC (its media stack cannot run on this JVM): peer connections pair up within the process.
package org.webrtc;

/** No media flows in the stand-in: a stream only has its id. */
public class MediaStream {
    private final String id;
    public MediaStream(String id) { this.id = id; }
    public String getId() { return id; }
}
