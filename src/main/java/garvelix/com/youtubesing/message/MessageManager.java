package garvelix.com.youtubesing.message;

import java.util.LinkedList;
import java.util.Queue;

import org.webrtc.IceCandidate;

/**
 * Runs WebRTC signalling over a MessageSender. It sends the local offer and holds local ICE
 * candidates until the remote description arrives, then sends them and every later one.
 */
public class MessageManager {

    private final PeerConnectionManager peerConnectionManager;
    private MessageSender sender;

    /**
     * Candidates gathered before the remote description arrives wait here instead of being sent.
     */
    private final Queue<IceCandidate> iceCandidates = new LinkedList<>();

    private final OnIceCandidateEventHandler addIceCandidateToQueueHandler = new OnIceCandidateEventHandler() {
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            iceCandidates.add(iceCandidate);
        }
    };

    private final OnIceCandidateEventHandler sendIceCandidateHandler = new OnIceCandidateEventHandler() {
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            sender.send(Message.newIceCandidateMessage(iceCandidate));
        }
    };

    public MessageManager(PeerConnectionManager peerConnectionManager) {
        this.peerConnectionManager = peerConnectionManager;
    }

    public void onSessionStarted(final MessageSender sender) {
        this.sender = sender;
        iceCandidates.clear();

        // Added after the start, which drops the handlers of a connection that still exists.
        peerConnectionManager.startPeerConnection();
        peerConnectionManager.addIceCandidateEventHandler(addIceCandidateToQueueHandler);

        // The offer is sent only once createOffer succeeds. If it fails, nothing is sent.
        peerConnectionManager.startRecording(new Runnable() {
            @Override
            public void run() {
                sender.send(Message.newSessionDescriptionMessage(peerConnectionManager.getLocalDescription()));
            }
        });
    }

    public void onSessionEnded() {
        peerConnectionManager.stopRecording();
        peerConnectionManager.stopPeerConnection();
    }

    public void onMessage(String message) {
        final Message parsedMessage = Message.fromJson(message);

        switch (parsedMessage.type) {
            case SESSION_DESCRIPTION:
                peerConnectionManager.setRemoteDescription(parsedMessage.sessionDescription.toSessionDescription());

                IceCandidate iceCandidate;
                // Drained only after the remote description has been applied. Later candidates, as
                // continual gathering finds them, are sent at once.
                while ((iceCandidate = iceCandidates.poll()) != null) {
                    sender.send(Message.newIceCandidateMessage(iceCandidate));
                }

                peerConnectionManager.removeIceCandidateEventHandler(addIceCandidateToQueueHandler);
                peerConnectionManager.addIceCandidateEventHandler(sendIceCandidateHandler);
                break;
            case ICE_CANDIDATE:
                peerConnectionManager.addIceCandidate(parsedMessage.iceCandidate.toIceCandidate());
                break;
        }

        // Every parsed message, signalling ones included, is also broadcast to local listeners.
        LocalEvents.getInstance().onMessage(parsedMessage);
    }
}
