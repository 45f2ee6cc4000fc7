/*
 * Drives the Cast framework's SessionManager and a CastSession directly to check the app's side of
 * a Chromecast connection. The first test opens the video screen and starts a session. The device
 * must receive a QUEUE_VIDEO for the opened video and a WebRTC offer, the controls must appear and
 * the menu must be created again. A PAUSED status sent from the device must then show the play
 * button and the current time, and ending the session must show the disconnected state. The second
 * test starts a session before a ChromecastChannel exists and checks that start() takes it over.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import garvelix.com.youtubesing.chromecast.ChromecastChannel;
import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageManager;
import garvelix.com.youtubesing.message.PeerConnectionManager;

/** A Chromecast session carries the app's messages both ways. */
@RunWith(RobolectricTestRunner.class)
public class ChromecastTest extends AppTestBase {
    /**
     * Sent messages are recorded as the namespace, a space, then the text, which is the form
     * deviceGot matches.
     */
    private static final String NAMESPACE = "urn:x-cast:garvelix.com.youtubekaraoke";

    private final SessionManager sessionManager =
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
    private final CastSession session = new CastSession("session-1", new CastDevice());

    /**
     * Searches the session's whole sent history, so it says nothing about order or about how many
     * times a message was sent.
     */
    private boolean deviceGot(String text) {
        return session.getSentMessages().stream().anyMatch(m -> m.startsWith(NAMESPACE + " ") && m.contains(text));
    }

    /**
     * Counts BaseActivity log lines that begin with "Creating menu"; a higher count later means
     * the options menu was built again.
     */
    private static long menusCreated() {
        return ShadowLog.getLogsForTag(BaseActivity.class.getName()).stream()
            .filter(log -> log.msg.startsWith("Creating menu")).count();
    }

    @Test
    public void aCastSessionConnectsCarriesMessagesAndEnds() throws Exception {
        VideoActivity activity = openVideo();
        // Counted after the screen opens, so the menu built at start-up is not included.
        long menus = menusCreated();
        sessionManager.startSession(session);
        waitFor(() -> deviceGot("\"type\":\"QUEUE_VIDEO\"") && deviceGot("\"videoId\":\"kr0001aaaaa\""));
        assertTrue(deviceGot("\"sessionDescription\":{\"type\":\"offer\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls_container).getVisibility());
        assertTrue(menusCreated() > menus);

        // With currentTimeMs 62500 from status, 62 whole seconds show as "01:02", and PAUSED makes
        // the play button visible.
        session.receiveMessage(NAMESPACE, status(Message.PlayerState.PAUSED, 30).toJson());
        waitFor(() -> activity.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        assertEquals("01:02", text(activity, R.id.current_time));

        // Passing true asks the framework to stop casting as well as end the session.
        sessionManager.endCurrentSession(true);
        waitFor(() -> activity.findViewById(R.id.disconnected_state_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSessionRunningAtStartIsAdopted() throws Exception {
        sessionManager.startSession(session);
        // A fresh channel, not the App's, so the only way it can be CONNECTED right after start()
        // is by finding the session that already exists.
        ChromecastChannel channel = new ChromecastChannel(RuntimeEnvironment.getApplication(),
            new MessageManager(new PeerConnectionManager()));
        channel.start();
        assertEquals(ConnectionState.CONNECTED, channel.getConnectionState());
        waitFor(() -> deviceGot("\"type\":\"offer\""));
    }
}
