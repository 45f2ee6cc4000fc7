/*
 * Receiver of connection-state changes and incoming messages relayed by LocalEvents.
 */
package garvelix.com.youtubesing.message;

public interface LocalEventListener {

    void onConnectionStateChanged(ConnectionState connectionState);

    void onMessage(Message message);
}
