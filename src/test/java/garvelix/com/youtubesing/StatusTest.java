/*
 * Drives a connected video screen through status messages from the receiver and checks what each
 * one shows. A PLAYING status fills in the clock, duration, progress bar and volume bar and shows
 * the pause button. A STOPPED status with zero time resets them and shows play. The search
 * screen's mini bar then takes a PAUSED status's title and buttons, and a tap on it opens the
 * video screen for that video.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.VideoInfoMessage;

/** The receiver's STATUS_UPDATED on the video screen and on the mini bar. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest extends ReceiverTestBase {

    @Test
    public void statusShowsOnTheVideoScreenAndTheMiniBar() throws Exception {
        VideoActivity activity = openVideo();
        connect(activity);
        receiver.send(status(Message.PlayerState.PLAYING, 40));
        // Waiting on the clock text is how the test knows the message was applied; the checks
        // after it read the same update.
        waitFor(() -> text(activity, R.id.current_time).equals("01:02"));
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.video_progress);
        // The bar counts seconds: 215 is 3 × 60 + 35, the 03:35 duration, and 62 is the 01:02
        // position.
        assertEquals(215, progress.getMax());
        assertEquals(62, progress.getProgress());
        assertEquals("03:35", text(activity, R.id.duration));
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.volume_seeker)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());

        Message stopped = status(Message.PlayerState.STOPPED, 40);
        // With the time set to zero, both the bar and the clock must fall back to the start.
        stopped.currentTimeMs = 0;
        receiver.send(stopped);
        waitFor(() -> progress.getProgress() == 0);
        assertEquals("00:00", text(activity, R.id.current_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());

        SearchableActivity search = open(SearchableActivity.class, null);
        View bar = search.getFragmentManager().findFragmentById(R.id.media_control).getView();
        // The mini bar is already visible on a new screen because the connection made above is
        // still open.
        assertEquals(View.VISIBLE, bar.getVisibility());
        Message paused = status(Message.PlayerState.PAUSED, 40);
        paused.videoInfo = new VideoInfoMessage();
        paused.videoInfo.videoId = "kr0002bbbbb";
        paused.videoInfo.title = "Paper Boats";
        receiver.send(paused);
        waitFor(() -> ((TextView) bar.findViewById(R.id.title)).getText().toString().equals("Paper Boats"));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.play).getVisibility());
        // A paused player offers play and hides pause.
        assertEquals(View.GONE, bar.findViewById(R.id.pause).getVisibility());
        bar.performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // Only checks that the id appears somewhere in the extra's string, whatever its format.
        assertTrue(started.getStringExtra("video_info").contains("kr0002bbbbb"));
    }
}
