/*
 * Checks the microphone's WebRTC signalling over the receiver's connection. The app's offer is the
 * receiver's first message, and no ICE candidate is sent until the receiver answers. After the
 * answer a host candidate follows, and a candidate sent from the page shows up in the webrtc log.
 * A second page connecting beside the first gets its own session description and candidates.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import garvelix.com.youtubesing.message.Message;

/** The microphone's WebRTC signalling over the receiver's connection. */
@RunWith(RobolectricTestRunner.class)
public class SignallingTest extends ReceiverTestBase {
    /**
     * A minimal answer whose SDP is only "v=0".
     */
    private static final Message ANSWER = Message.newSessionDescriptionMessage(
        new SessionDescription(SessionDescription.Type.ANSWER, "v=0"));

    @Test
    public void iceCandidatesWaitForTheReceiversAnswer() throws Exception {
        connect(openVideo());
        // Checked on raw, so the offer must come before QUEUE_VIDEO and every other message.
        assertTrue(receiver.raw.get(0).contains("\"sessionDescription\":{\"type\":\"offer\""));
        // Checked straight after connect, which waited for the controls, so candidates are held
        // back while no answer has come.
        assertTrue(receiver.received.stream().noneMatch(m -> m.type == Message.Type.ICE_CANDIDATE));

        receiver.send(ANSWER);
        assertTrue(receiver.await(m -> m.type == Message.Type.ICE_CANDIDATE).toJson().contains("typ host"));

        receiver.send(Message.newIceCandidateMessage(new IceCandidate("audio0", 0, "candidate:9 remote")));
        // A candidate from the page counts as delivered once its text appears in the webrtc log.
        waitFor(() -> ShadowLog.getLogsForTag("webrtc").stream().anyMatch(l -> l.msg.contains("candidate:9 remote")));
    }

    @Test
    public void aPageThatConnectsBesideAnotherGetsItsCandidates() throws Exception {
        connect(openVideo());
        // Uses the same published address while the first receiver stays connected.
        Receiver second = new Receiver((String) published());
        second.connect();
        second.await(m -> m.type == Message.Type.SESSION_DESCRIPTION);
        second.send(ANSWER);
        assertTrue(second.await(m -> m.type == Message.Type.ICE_CANDIDATE).toJson().contains("typ host"));
    }
}
