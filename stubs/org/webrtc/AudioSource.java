// Stand-in for the WebRTC library (org.webrtc), which is not served: no media engine, network or
// microphone; only what the app calls, so that its signalling runs.
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
