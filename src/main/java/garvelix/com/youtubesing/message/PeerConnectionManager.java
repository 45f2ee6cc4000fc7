/*
 * Owns one WebRTC peer connection and the microphone audio stream sent over it.
 * startPeerConnection builds the connection from a fixed configuration. startRecording then
 * attaches a fresh audio track, creates an offer and sets it as the local description before
 * running the caller's callback. The remote side is fed in through setRemoteDescription and
 * addIceCandidate. Local ICE candidates go to a handler list, which stopPeerConnection empties
 * together with the connection.
 */
package garvelix.com.youtubesing.message;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class PeerConnectionManager {

    private static final String TAG = PeerConnectionManager.class.getName();

    /**
     * Shared by connection, audio source and offer creation; it turns off echo cancellation, gain
     * control, high-pass filtering and typing detection, but keeps noise suppression.
     */
    private static final MediaConstraints MEDIA_CONSTRAINTS = new MediaConstraints();
    private static final List<PeerConnection.IceServer> ICE_SERVERS = new ArrayList<>();

    static {
        // A single STUN server, used to learn public addresses for ICE candidates.
        ICE_SERVERS.add(new PeerConnection.IceServer("stun:stun.l.google.com:19302"));

        MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
        MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
        MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
        MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("googTypingNoiseDetection", "false"));
        MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("levelControl", "false"));
    }

    private final PeerConnectionFactory peerConnectionFactory;
    private final PeerConnection.RTCConfiguration rtcConfiguration;
    /**
     * Called in order for each candidate; stopPeerConnection clears this list, so handlers must be
     * added after startPeerConnection.
     */
    private final List<OnIceCandidateEventHandler> onIceCandidateEventHandlers = new ArrayList<>();
    private PeerConnection peerConnection;
    private MediaStream mediaStream;
    private AudioSource audioSource;

    public PeerConnectionManager() {
        final PeerConnectionFactory.Options factoryOptions = new PeerConnectionFactory.Options();
        peerConnectionFactory = new PeerConnectionFactory(factoryOptions);

        rtcConfiguration = new PeerConnection.RTCConfiguration(ICE_SERVERS);
        // Gathering uses low-cost networks only, no TCP candidates, and runs continually, so
        // candidates can keep arriving after negotiation has begun.
        rtcConfiguration.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.LOW_COST;
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
    }

    /**
     * Recording stops first, while peerConnection is still set, so stopRecording can detach the
     * stream; the factory that created both goes last.
     */
    public void dispose() {
        stopRecording();
        stopPeerConnection();
        peerConnectionFactory.dispose();
    }

    public void addIceCandidateEventHandler(OnIceCandidateEventHandler eventHandler) {
        this.onIceCandidateEventHandlers.add(eventHandler);
    }

    public void removeIceCandidateEventHandler(OnIceCandidateEventHandler eventHandler) {
        this.onIceCandidateEventHandlers.remove(eventHandler);
    }

    public void startPeerConnection() {
        // Calling this again replaces the old connection, releasing its stream, connection and ICE
        // handlers first.
        if (peerConnection != null) {
            stopRecording();
            stopPeerConnection();
        }

        this.peerConnection = peerConnectionFactory.createPeerConnection(rtcConfiguration, MEDIA_CONSTRAINTS, new PeerConnection.Observer() {

            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                Log.i(TAG, "onSignalingChange: " + signalingState);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                Log.i(TAG, "onIceConnectionChange: " + iceConnectionState);
            }

            @Override
            public void onIceConnectionReceivingChange(boolean b) {
                Log.i(TAG, "onIceConnectionReceivingChange: " + b);
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                Log.i(TAG, "onIceGatheringChange");
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                Log.i(TAG, "onIceCandidate: " + iceCandidate);

                // Iterates the live list, so a handler must not add or remove handlers from inside
                // this call, or the ArrayList iterator throws.
                for (OnIceCandidateEventHandler eventHandler : onIceCandidateEventHandlers) {
                    eventHandler.onIceCandidate(iceCandidate);
                }
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
            }

            @Override
            public void onDataChannel(DataChannel dataChannel) {
            }

            @Override
            public void onRenegotiationNeeded() {
            }

            @Override
            public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            }
        });
    }

    /**
     * Does nothing without a connection; otherwise it also forgets every ICE handler, so the next
     * connection starts with none.
     */
    public void stopPeerConnection() {
        if (peerConnection != null) {
            peerConnection.dispose();
            this.peerConnection = null;
            this.onIceCandidateEventHandlers.clear();
        }
    }

    /**
     * Requires a started connection; returns the local description last set, which startRecording
     * sets from its offer.
     */
    public SessionDescription getLocalDescription() {
        return peerConnection.getLocalDescription();
    }

    /**
     * Applied asynchronously: the call returns at once, and BasicSdpObserver only logs the
     * outcome.
     */
    public void setRemoteDescription(SessionDescription sessionDescription) {
        peerConnection.setRemoteDescription(new BasicSdpObserver("setRemoteDescription"), sessionDescription);
    }

    public void addIceCandidate(IceCandidate iceCandidate) {
        peerConnection.addIceCandidate(iceCandidate);
    }

    /**
     * Requires startPeerConnection first. It replaces any earlier stream, builds one enabled track
     * named audio_track in stream media_stream, adds it to the connection and requests an offer.
     * doneCallback runs only on offer success, straight after setLocalDescription is called; if
     * the offer fails it never runs.
     */
    public synchronized void startRecording(final Runnable doneCallback) {
        if (mediaStream != null) {
            stopRecording();
        }

        this.audioSource = peerConnectionFactory.createAudioSource(MEDIA_CONSTRAINTS);
        final AudioTrack audioTrack = peerConnectionFactory.createAudioTrack("audio_track", audioSource);
        audioTrack.setEnabled(true);

        this.mediaStream = peerConnectionFactory.createLocalMediaStream("media_stream");
        this.mediaStream.addTrack(audioTrack);
        this.peerConnection.addStream(mediaStream);

        this.peerConnection.createOffer(new BasicSdpObserver("createOffer") {

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                peerConnection.setLocalDescription(new BasicSdpObserver("setLocalDescription"), sessionDescription);
                doneCallback.run();
            }

        }, MEDIA_CONSTRAINTS);
    }

    /**
     * No-op without a stream; the stream is detached only while a connection exists, so this still
     * works after stopPeerConnection.
     */
    public synchronized void stopRecording() {
        if (mediaStream != null) {
            if (peerConnection != null) {
                peerConnection.removeStream(mediaStream);
            }

            mediaStream.dispose();
            mediaStream = null;
            // Disposing the stream disposes its track, but not the track's source.
            audioSource.dispose();
            audioSource = null;
        }
    }

    /**
     * SdpObserver that only logs each outcome under the given operation name, at info level even
     * for failures; subclasses override a callback to act on success.
     */
    private static class BasicSdpObserver implements SdpObserver {

        private final String name;

        private BasicSdpObserver(String name) {
            this.name = name;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.i(TAG, name + " onCreateSuccess: " + sessionDescription.description);
        }

        @Override
        public void onSetSuccess() {
            Log.i(TAG, name + " onSetSuccess");
        }

        @Override
        public void onCreateFailure(String s) {
            Log.i(TAG, name + " onCreateFailure: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.i(TAG, name + " onSetFailure: " + s);
        }
    }
}
