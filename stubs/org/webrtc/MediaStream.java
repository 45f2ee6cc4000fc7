// Stand-in for the WebRTC library (org.webrtc), which is not served: no media engine, network or
// microphone; only what the app calls, so that its signalling runs.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    final String label;
    final List<AudioTrack> audioTracks = new ArrayList<>();

    MediaStream(String label) {
        this.label = label;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public void dispose() {
        audioTracks.clear();
    }
}
