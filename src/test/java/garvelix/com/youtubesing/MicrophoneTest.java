/*
 * Checks the options menu's microphone action and the icons that the receiver's status sets. The
 * item stays hidden until the route is connected. Each click on its action view toggles muting,
 * which sends MICROPHONE_VOLUME_CHANGE with microphoneMuted true and then false. A STATUS_UPDATED
 * with microphoneMuted true must then show the unmute icon and hide the mute icon on that same
 * view.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garvelix.com.youtubesing.message.Message;

/** The menu's microphone action, and the microphone icons that the receiver's status sets. */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest extends ReceiverTestBase {

    @Test
    public void microphoneActionShowsWhileConnectedAndMutes() throws Exception {
        VideoActivity activity = openVideo();
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.media_microphone);
        assertFalse(item.isVisible());
        connect(activity);
        assertTrue(item.isVisible());
        // The view created here is the one clicked, and the status update later in the test must
        // also reach this same view.
        View view = MenuItemCompat.getActionProvider(item).onCreateActionView();
        view.performClick();
        // The two awaits are in sequence, so the muted message must arrive before the unmuted one.
        receiver.await(m -> m.type == Message.Type.MICROPHONE_VOLUME_CHANGE && m.microphoneMuted);
        view.performClick();
        receiver.await(m -> m.type == Message.Type.MICROPHONE_VOLUME_CHANGE && !m.microphoneMuted);

        Message muted = status(Message.PlayerState.PLAYING, 40);
        muted.microphoneMuted = true;
        receiver.send(muted);
        waitFor(() -> view.findViewById(R.id.unmute_microphone).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.mute_microphone).getVisibility());
    }
}
