/*
 * Runs a WebSocket server on a fixed port as the message channel for any media route whose
 * provider is this app, and passes client session events to the message manager. connect starts
 * the server. If Wi‑Fi has an address, connect also looks up the public IP and writes the local
 * address and port to a Firebase "connection" record keyed by that IP. disconnect deletes that
 * record and stops the server. The connection state moves between DISCONNECTED, CONNECTING and
 * CONNECTED and is broadcast through LocalEvents on every change except the one sendMessage makes
 * when a send fails. sendMessage forwards only while CONNECTED, through the sender built for the
 * latest client.
 */
package garvelix.com.youtubesing.websocket;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v7.media.MediaRouter;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.api.client.repackaged.com.google.common.base.Joiner;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.net.InetSocketAddress;

import garvelix.com.youtubesing.R;
import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.LocalEvents;
import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageChannel;
import garvelix.com.youtubesing.message.MessageManager;
import garvelix.com.youtubesing.message.MessageSender;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class WebSocketChannel implements MessageChannel {

    /**
     * Listening port, also published in the Firebase record so clients know where to connect.
     */
    private static final short PORT = 25619;
    private static final String TAG = WebSocketChannel.class.getName();
    private final MessageManager messageManager;
    /**
     * Null until connect and set back to null by disconnect, which uses that null check to do
     * nothing when no server runs.
     */
    private WebSocketServer server;
    private final Context context;
    // Written on the server's thread, read on the main thread.
    private volatile ConnectionState connectionState;
    /**
     * Replaced in each onOpen, so sendMessage writes only to the most recently opened client.
     */
    private volatile MessageSender messageSender;
    /**
     * Public IP with dots replaced by underscores, set only when the lookup succeeds; disconnect
     * uses it to find the record to delete.
     */
    private String externalIpPath;
    private RequestQueue queue;

    public WebSocketChannel(Context context, MessageManager messageManager) {
        this.context = context;
        this.messageManager = messageManager;
    }

    /**
     * Does nothing; the server is created in connect.
     */
    @Override
    public void start() {

    }

    @Override
    public void connect(MediaRouter.RouteInfo route) {
        // Only routes provided by this app's own package are handled; any other route is ignored,
        // and disconnect applies the same check.
        if (route.getProvider().getPackageName().equals(context.getPackageName())) {
            connectionState = ConnectionState.CONNECTING;
            LocalEvents.getInstance().onConnectionStateChanged(connectionState);
            try {
                // An address built from a port alone is the wildcard address, so the server
                // listens on every local interface.
                server = new WebSocketServer(new InetSocketAddress(PORT)) {
                    @Override
                    public void onOpen(WebSocket conn, ClientHandshake handshake) {
                        Log.i(TAG, "New client connected: remote: " + conn.getRemoteSocketAddress());
                        Log.i(TAG, "New client connected: local: " + conn.getLocalSocketAddress());

                        // The sender is assigned before the state becomes CONNECTED, so
                        // sendMessage never sees CONNECTED without a sender for this client.
                        messageSender = new WebSocketMessageSender(conn);
                        connectionState =ConnectionState.CONNECTED;
                        messageManager.onSessionStarted(messageSender);
                        LocalEvents.getInstance().onConnectionStateChanged(connectionState);
                    }

                    @Override
                    public void onMessage(WebSocket conn, String jsonMessage) {
                        Log.v(TAG, "onMessage: " + jsonMessage);
                        // The raw JSON text goes to the manager unparsed.
                        messageManager.onMessage(jsonMessage);
                    }

                    @Override
                    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                        Log.i(TAG, "Client disconnected: " + reason);
                        messageManager.onSessionEnded();

                        // Goes back to CONNECTING rather than DISCONNECTED because the server
                        // keeps listening for the next client.
                        connectionState = ConnectionState.CONNECTING;
                        LocalEvents.getInstance().onConnectionStateChanged(connectionState);
                    }

                    @Override
                    public void onError(WebSocket conn, Exception ex) {
                        // Errors are only logged; the connection state is left as it was.
                        Log.i(TAG, "Error happened: " + Joiner.on('\n').join(ex.getStackTrace()));
                    }

                    @Override
                    public void onStart() {
                    }
                };
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Address reuse lets a new server bind the same port right after the previous one
            // stopped.
            server.setReuseAddr(true);
            // The server runs on its own thread and this returns at once; every callback above
            // arrives on the server's thread.
            server.start();

            // One queue serves every connect, so its threads are started only once.
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            // Public service that replies with the caller's public IP as plain text.
            String url = "https://api.ipify.org";

            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            Log.i(TAG, "IP: " + wm.getConnectionInfo().getIpAddress());

            // An address of 0 means no Wi‑Fi address. The server keeps running, but nothing is
            // published and only a warning toast is shown.
            if (wm.getConnectionInfo().getIpAddress() == 0) {
                Toast.makeText(context, context.getString(R.string.connect_to_wifi_warning), Toast.LENGTH_LONG).show();
            } else {
                final String localIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

                // Publish the local server address under the external IP so clients on the same network can find it
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String externalIp) {
                        DatabaseReference connectionRecord = FirebaseDatabase.getInstance().getReference("connection");

                        externalIpPath = externalIp.replace('.', '_');
                        connectionRecord.child(externalIpPath).setValue(localIp + ":" + PORT);
                    }
                }, new Response.ErrorListener() {
                    // A failed lookup is ignored: no record is written and externalIpPath keeps
                    // its previous value.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                queue.add(stringRequest);

                Toast.makeText(context, context.getString(R.string.connect_to_same_wifi), Toast.LENGTH_LONG).show();
            }
            Log.i(TAG, "Server started");
        }
    }

    @Override
    public void disconnect(MediaRouter.RouteInfo route) {
        if (route.getProvider().getPackageName().equals(context.getPackageName())) {
            Log.i(TAG, "Server disconnect");
            if (server != null) {

                // The record is removed only if an earlier lookup succeeded and published it.
                if (externalIpPath!=null) {
                    DatabaseReference connectionRecord = FirebaseDatabase.getInstance().getReference("connection");
                    connectionRecord.child(externalIpPath).removeValue();
                }

                Log.i(TAG, "Server stopped");
                try {
                    // Checked exceptions from stopping the server are rethrown unchecked.
                    server.stop();
                } catch (IOException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
                server = null;
                connectionState = ConnectionState.DISCONNECTED;
                LocalEvents.getInstance().onConnectionStateChanged(connectionState);
            }
        }
    }

    @Override
    public ConnectionState getConnectionState() {
        // Null before the first connect.
        return connectionState;
    }

    @Override
    public void sendMessage(Message message) {
        // Messages sent while not CONNECTED are dropped without notice.
        if (connectionState == ConnectionState.CONNECTED) {
            try {
                messageSender.send(message);
            } catch (WebsocketNotConnectedException e) {
                // The state changes here without a LocalEvents broadcast; if onClose then fires,
                // it ends the session and broadcasts CONNECTING.
                messageSender = null;
                // The socket has dropped; its close callback may still be on its way.
                connectionState = ConnectionState.CONNECTING;
                messageManager.onSessionEnded();
            }
        }
    }
}
