/*
 * Receives each local ICE candidate that PeerConnectionManager's observer reports.
 */
package garvelix.com.youtubesing.message;

import org.webrtc.IceCandidate;

public interface OnIceCandidateEventHandler {

    void onIceCandidate(IceCandidate iceCandidate);
}
