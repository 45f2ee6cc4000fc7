/*
 * Message channel over a Cast session. Its lifecycle runs start, then session callbacks, then
 * disconnect. start adopts any session already running and registers a listener. Each started or
 * resumed session gets a fresh sender, is reported to the MessageManager and is hooked up for
 * incoming text. An ended session clears the sender and marks the channel disconnected.
 * connectionState and messageSender are shared between these callbacks, and sendMessage reads
 * both.
 */
package garvelix.com.youtubesing.chromecast;

import android.content.Context;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.io.IOException;

import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.LocalEvents;
import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageChannel;
import garvelix.com.youtubesing.message.MessageManager;
import garvelix.com.youtubesing.message.MessageSender;

public class ChromecastChannel implements MessageChannel {
    /**
     * The same namespace string is used for sending and for receiving, so the receiver app must
     * listen on exactly this value.
     */
    private final static String NAMESPACE = "urn:x-cast:garvelix.com.youtubekaraoke";
    private static final String TAG = ChromecastChannel.class.getName();

    private final Context context;
    private SessionManager sessionManager;
    /**
     * Null until the first session starts, so sendMessage drops messages before any connection.
     */
    private ConnectionState connectionState;
    private MessageSender messageSender;
    private final MessageManager messageManager;
    /**
     * This nested class shadows the package's public CastSessionManagerListener, so this field
     * gets the inner one with access to the channel's fields.
     */
    private final SessionManagerListener sessionManagerListener = new CastSessionManagerListener();

    public ChromecastChannel(Context context, MessageManager messageManager) {
        this.context = context;
        this.messageManager = messageManager;
    }

    @Override
    public void start() {
        CastContext castContext = CastContext.getSharedInstance(context);
        sessionManager = castContext.getSessionManager();
        // A session that is already running will not fire onSessionStarted to a listener added
        // later, so it is adopted here directly.
        if (sessionManager.getCurrentCastSession() != null) {
            startSession(sessionManager.getCurrentCastSession());
        }
        sessionManager.addSessionManagerListener(sessionManagerListener);
    }

    @Override
    public void connect(MediaRouter.RouteInfo route) {
        //do nothing
    }

    @Override
    public void disconnect(MediaRouter.RouteInfo route) {
        // Passing true also asks the receiver to stop casting, not just detach this sender.
        if (sessionManager.getCurrentCastSession() != null) {
            sessionManager.endCurrentSession(true);
        }
    }

    @Override
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    @Override
    public void sendMessage(Message message) {
        // Messages sent while not connected are silently dropped, which also keeps a null
        // messageSender from being used after a session ends.
        if (getConnectionState() == ConnectionState.CONNECTED) {
            messageSender.send(message);
        }
    }


    /**
     * The sender is created before the MessageManager hears of the session, so the manager can
     * send at once.
     */
    private void startSession(final CastSession castSession) {
        messageSender = new ChromecastMessageSender(NAMESPACE, castSession);
        connectionState = ConnectionState.CONNECTED;
        messageManager.onSessionStarted(messageSender);

        try {
            castSession.setMessageReceivedCallbacks(
                    NAMESPACE,
                    new Cast.MessageReceivedCallback() {
                        @Override
                        public void onMessageReceived(CastDevice castDevice, String namespace,
                                                      String message) {
                            messageManager.onMessage(message);
                        }
                    });
        } catch (IOException e) {
            // The IOException is rethrown unchecked to whoever triggered the session: start or a
            // listener callback.
            throw new RuntimeException(e);
        }
        // Listeners are notified only after incoming-message callbacks are in place.
        LocalEvents.getInstance().onConnectionStateChanged(connectionState);
    }

    private class CastSessionManagerListener implements SessionManagerListener {
        @Override
        public void onSessionStarting(Session session) {
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            Log.i(TAG, "onSessionStarted: " + sessionId);
            startSession(sessionManager.getCurrentCastSession());
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            Log.i(TAG, "onSessionResumed: " + wasSuspended);
            // A resumed session is treated like a new one: a new sender replaces the old one and
            // callbacks are registered again.
            startSession(sessionManager.getCurrentCastSession());
        }

        @Override
        public void onSessionEnding(Session session) {
            Log.i(TAG, "onSessionEnding");
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            Log.i(TAG, "onSessionEnded: " + error);
            messageManager.onSessionEnded();
            // State is set to disconnected before the sender is nulled, so sendMessage's guard
            // stops using the sender first.
            connectionState = ConnectionState.DISCONNECTED;
            LocalEvents.getInstance().onConnectionStateChanged(connectionState);
            messageSender = null;
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            Log.i(TAG, "onSessionResuming: " + sessionId);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            Log.i(TAG, "onSessionSuspended: " + reason);
        }
    }
}
