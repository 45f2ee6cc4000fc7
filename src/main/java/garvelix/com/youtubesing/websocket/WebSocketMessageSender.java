/*
 * Sends each Message over one WebSocket connection as JSON text, logging it first. An instance
 * stays bound to the connection it was built with, so a new client needs a new sender.
 */
package garvelix.com.youtubesing.websocket;

import android.util.Log;

import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageSender;

import org.java_websocket.WebSocket;

public class WebSocketMessageSender implements MessageSender {

    private static final String TAG = WebSocketMessageSender.class.getName();
    private final WebSocket connection;

    public WebSocketMessageSender(WebSocket connection) {
        this.connection = connection;
    }

    @Override
    public void send(Message message) {
        Log.v(TAG, "Sending message: " + message);
        connection.send(message.toJson());
    }
}
