// Stand-in for the WebRTC library (org.webrtc), which is not served: no media engine, network or
// microphone; only what the app calls, so that its signalling runs.
package org.webrtc;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each SDP call at once on the caller's thread. Setting the local description gathers
 * one host candidate for every stream; remote candidates are logged.
 */
public class PeerConnection {
    private static final String TAG = "webrtc";

    public enum CandidateNetworkPolicy { ALL, LOW_COST }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class IceServer {
        public final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public CandidateNetworkPolicy candidateNetworkPolicy = CandidateNetworkPolicy.ALL;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState signalingState);

        void onIceConnectionChange(IceConnectionState iceConnectionState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState iceGatheringState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private SessionDescription localDescription;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.nanoTime())
            .append(" 2 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\n");
        for (int i = 0; i < localStreams.size(); i++) {
            MediaStream stream = localStreams.get(i);
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio").append(i).append("\r\n");
            for (AudioTrack track : stream.audioTracks) {
                sdp.append("a=msid:").append(stream.label).append(' ').append(track.id).append("\r\n");
            }
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /**
     * Unlike WebRTC, where gathering runs asynchronously over the network, every observer callback
     * here fires before this method returns, and onSignalingChange is never called.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        localDescription = description;
        sdpObserver.onSetSuccess();
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        for (int i = 0; i < localStreams.size(); i++) {
            observer.onIceCandidate(new IceCandidate("audio" + i, i,
                "candidate:" + (i + 1) + " 1 udp 2122260223 0.0.0.0 " + (50000 + i) + " typ host"));
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    /**
     * The description is ignored and success is always reported; the real library parses it and
     * can call onSetFailure instead.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        sdpObserver.onSetSuccess();
    }

    /**
     * Only logs the candidate; the real library hands it to its ICE agent.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        Log.i(TAG, "addIceCandidate: " + candidate);
        return true;
    }

    public void dispose() {
        localStreams.clear();
    }
}
