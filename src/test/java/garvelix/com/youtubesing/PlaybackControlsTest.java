/*
 * After connecting, checks that pause and play swap visibility at once when clicked, and that the
 * four controls each send a PLAYBACK_CONTROL message to the receiver.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garvelix.com.youtubesing.message.Message;

/** The video screen's playback controls. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsTest extends ReceiverTestBase {

    @Test
    public void controlsSendTheirCommandsAndSwapPlayAndPause() throws Exception {
        VideoActivity activity = openVideo();
        connect(activity);
        activity.findViewById(R.id.pause).performClick();
        // Checked straight after the click without waiting, so the swap must happen on the click
        // itself, not after a reply.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pause).getVisibility());
        activity.findViewById(R.id.play).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
        activity.findViewById(R.id.replay_30sec).performClick();
        activity.findViewById(R.id.forward_30sec).performClick();
        // Because await only looks past its last match, this passes only if the commands arrive in
        // the order the enum declares its values, and only if every value is sent by one of the
        // clicks above.
        for (Message.PlaybackControl control : Message.PlaybackControl.values()) {
            receiver.await(m -> m.type == Message.Type.PLAYBACK_CONTROL && m.playbackControl == control);
        }
    }
}
