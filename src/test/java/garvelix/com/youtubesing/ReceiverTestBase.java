package garvelix.com.youtubesing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import garvelix.com.youtubesing.media.CustomMediaRouteProviderService;
import garvelix.com.youtubesing.message.Message;

/** The TV side of the tests that connect over the app's media route. */
public abstract class ReceiverTestBase extends AppTestBase {
    MediaRouter router;
    MediaRouter.RouteInfo appRoute;
    /**
     * Replaced by each call to connect; tests may also assign it themselves.
     */
    Receiver receiver;

    /** The receiver page on the TV: connects to the published address, records what it gets. */
    static class Receiver extends WebSocketClient {
        /**
         * Appended to on the socket's thread and read on the test thread; copy-on-write lists let
         * await iterate while messages arrive.
         */
        final List<Message> received = new CopyOnWriteArrayList<>();
        final List<String> raw = new CopyOnWriteArrayList<>();
        /**
         * Index just past the last matched message. Each message can match only once, and
         * successive awaits must match messages in arrival order.
         */
        private int seen;

        Receiver(String address) {
            super(URI.create("ws://" + address));
        }

        /** Waits for the next message, after the last one awaited, that matches. */
        Message await(Predicate<Message> match) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                // Scans only unseen messages. For example, with seen at 2 and five received, it
                // tests indexes 2 to 4 and sets seen to the matching index plus one.
                for (int i = seen; i < received.size(); i++) {
                    if (match.test(received.get(i))) {
                        seen = i + 1;
                        return received.get(i);
                    }
                }
                // Lets the app's main-thread work run, since the messages being waited for may
                // depend on it.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The error lists the raw JSON of everything received, including messages already
            // matched.
            throw new AssertionError("no such message in " + raw);
        }

        void send(Message message) {
            send(message.toJson());
        }

        /** Closes the page's socket at once, as a closed browser tab does. */
        void leave() {
            // Drops the connection with code 1006 and no close handshake.
            getConnection().closeConnection(CloseFrame.ABNORMAL_CLOSE, "page closed");
        }

        @Override
        public void onMessage(String json) {
            raw.add(json);
            received.add(Message.fromJson(json));
        }

        @Override public void onOpen(ServerHandshake handshake) {}

        @Override public void onClose(int code, String reason, boolean remote) {}

        @Override public void onError(Exception ex) {}
    }

    @Before
    public void setUpRoute() throws Exception {
        setWifiAddress("127.0.0.1");
        Robolectric.buildService(CustomMediaRouteProviderService.class).create();
        router = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
        // Relies on the app's route being second in the router's list.
        appRoute = router.getRoutes().get(1);
    }

    @After
    public void unselectRoute() {
        router.selectRoute(router.getDefaultRoute());
    }

    static void setWifiAddress(String address) throws Exception {
        // The app reads this WifiInfo as the device's connection info when the route is selected.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    static Object published() {
        return FirebaseDatabase.getInstance().getReference("connection").child("127_0_0_1").getValue();
    }

    /** Selects the app's route and connects the receiver to the address that it publishes. */
    void connect(VideoActivity activity) throws Exception {
        router.selectRoute(appRoute);
        // Publishing happens asynchronously after the route is selected, so the address is polled
        // for.
        waitFor(() -> published() != null);
        receiver = new Receiver((String) published());
        receiver.connect();
        // Returning only once the controls show means the connection is up before the test
        // continues.
        waitFor(() -> activity.findViewById(R.id.controls_container).getVisibility() == View.VISIBLE);
    }
}
