/*
 * Checks that the video screen's volume seek bar and mute toggle each send a VOLUME_CHANGE to the
 * receiver. The toggle sends 0 to mute and the earlier level to unmute. The user's level also
 * holds against a status update and is stored in preferences.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garvelix.com.youtubesing.message.Message;

/** The video screen's volume bar and mute toggle. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest extends ReceiverTestBase {

    @Test
    public void muteToggleAndSeekBarSendAndStoreTheVolume() throws Exception {
        VideoActivity activity = openVideo();
        connect(activity);
        View toggle = activity.findViewById(R.id.volume_button_container);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.volume_seeker);
        drag(seekBar, 0);
        expectVolume(0);
        toggle.performClick();
        // With the bar dragged to 0 there is no earlier level to go back to, so unmuting sends 10.
        expectVolume(10);

        drag(seekBar, 55);
        expectVolume(55);
        toggle.performClick();
        expectVolume(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mute_volume).getVisibility());
        toggle.performClick();
        expectVolume(55);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unmute_volume).getVisibility());

        // This status carries volume 40, yet the bar must keep the user's 55.
        receiver.send(status(Message.PlayerState.PLAYING, 40));
        waitFor(() -> text(activity, R.id.current_time).equals("01:02"));
        assertEquals(55, seekBar.getProgress());
        assertEquals(55, activity.getSharedPreferences("garvelix.com.youtubesing.VideoActivity", Context.MODE_PRIVATE)
            .getInt("volume", -1));
    }

    private void expectVolume(int volume) throws InterruptedException {
        // Blocks until the receiver gets a volume message with exactly this level.
        receiver.await(m -> m.type == Message.Type.VOLUME_CHANGE && m.volume == volume);
    }

    private static void drag(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // Ends the drag the way a finger would, so the screen's listener sees a finished drag and
        // not only a new progress value.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }
}
