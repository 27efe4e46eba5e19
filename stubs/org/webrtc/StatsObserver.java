// Stand-in for WebRTC (its media stack cannot run on this JVM): peer connections pair up within the process.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
