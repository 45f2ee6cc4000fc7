/*
 * Link states, ranked CONNECTED over CONNECTING over DISCONNECTED by CompositeMessageChannel.
 */
package garvelix.com.youtubesing.message;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
