/*
 * Tests what happens when the app's media route is selected from the video screen. Selecting it
 * shows the connecting state, shows a same-wifi toast and publishes host:port in Firebase under
 * the wifi address. A Receiver that connects there gets QUEUE_VIDEO for the opened video and then
 * VOLUME_CHANGE 30. When the page leaves, the screen goes back to connecting. When the default
 * route is selected, the screen shows disconnected and the published entry is removed. Further
 * tests cover connecting again, taps during teardown, and a device without wifi.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageChannel;

/** Connecting to the TV page over the app's media route. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends ReceiverTestBase {

    @Test
    public void connectingQueuesTheVideoAndUnselectingDisconnects() throws Exception {
        VideoActivity activity = openVideo();
        router.selectRoute(appRoute);
        // Runs the route-selection callbacks so the screen has updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connecting_state_container).getVisibility());
        assertEquals("Connecting to TV web page", text(activity, R.id.connecting_text));
        assertEquals(activity.getString(R.string.connect_to_same_wifi), ShadowToast.getTextOfLatestToast());
        waitFor(() -> published() != null);
        // The host is the wifi address set by ReceiverTestBase; the port is whatever the app
        // publishes.
        assertEquals("127.0.0.1:25619", published());

        receiver = new Receiver((String) published());
        receiver.connect();
        Message queued = receiver.await(m -> m.type == Message.Type.QUEUE_VIDEO);
        assertEquals("kr0001aaaaa", queued.videoInfo.videoId);
        assertEquals("Moonlight Highway Karaoke Version", queued.videoInfo.title);
        // await only looks past the QUEUE_VIDEO it just matched, so this volume message must
        // arrive after the queued video.
        assertEquals(30, receiver.await(m -> m.type == Message.Type.VOLUME_CHANGE).volume);
        waitFor(() -> activity.findViewById(R.id.controls_container).getVisibility() == View.VISIBLE);

        receiver.leave();
        // The route is still selected after the page leaves, so the screen waits in the connecting
        // state rather than showing disconnected.
        waitFor(() -> activity.findViewById(R.id.connecting_state_container).getVisibility() == View.VISIBLE);
        router.selectRoute(router.getDefaultRoute());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disconnected_state_container).getVisibility());
        // published() reads the 127_0_0_1 entry, so null here means that entry was cleared.
        assertNull(published());
    }

    @Test
    public void selectingTheRouteAgainLetsANewPageConnect() throws Exception {
        VideoActivity activity = openVideo();
        connect(activity);
        router.selectRoute(router.getDefaultRoute());
        waitFor(() -> activity.findViewById(R.id.disconnected_state_container).getVisibility() == View.VISIBLE);

        // connect replaces the receiver field with a new Receiver, so the await below starts at
        // that receiver's first message.
        connect(activity);
        assertEquals("kr0001aaaaa", receiver.await(m -> m.type == Message.Type.QUEUE_VIDEO).videoInfo.videoId);
    }

    @Test
    public void tapsWhileThePageIsLeavingDoNotCrash() throws Exception {
        VideoActivity activity = openVideo();
        connect(activity);
        View pause = activity.findViewById(R.id.pause);
        MessageChannel channel = ((App) activity.getApplication()).getMessageChannel();
        // Looked up by name, so renaming App's field makes this throw NoSuchFieldException.
        Field peers = App.class.getDeclaredField("peerConnectionManager");
        peers.setAccessible(true);
        // Holding the WebRTC manager keeps the server inside its close callback, as a slow
        // WebRTC teardown on a device does, while the socket already refuses to send.
        synchronized (peers.get(activity.getApplication())) {
            receiver.leave();
            // Taps pause on every poll until the channel leaves CONNECTED; the test passes if no
            // tap throws.
            waitFor(() -> {
                pause.performClick();
                return channel.getConnectionState() != ConnectionState.CONNECTED;
            });
        }
    }

    @Test
    public void withoutWifiTheRouteWarnsAndPublishesNothing() throws Exception {
        // Set before the screen opens, so the address the app reads is 0.0.0.0.
        setWifiAddress("0.0.0.0");
        VideoActivity activity = openVideo();
        router.selectRoute(appRoute);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.connect_to_wifi_warning), ShadowToast.getTextOfLatestToast());
        assertNull(published());
    }
}
