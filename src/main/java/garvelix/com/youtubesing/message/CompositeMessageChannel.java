/*
 * Forwards each MessageChannel call to every wrapped channel, in construction order, so callers
 * can treat several transports as one.
 */
package garvelix.com.youtubesing.message;

import android.support.v7.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

public class CompositeMessageChannel implements MessageChannel {

    /**
     * Fixed after construction; a channel passed twice is kept twice and so receives every call
     * twice.
     */
    private final List<MessageChannel> channels = new ArrayList<>();

    public CompositeMessageChannel(MessageChannel... channels) {
        for (MessageChannel channel : channels) {
            this.channels.add(channel);
        }
    }

    @Override
    public void start() {
        for (MessageChannel channel : channels) {
            channel.start();
        }
    }

    @Override
    public void connect(final MediaRouter.RouteInfo route) {
        for (MessageChannel channel : channels) {
            channel.connect(route);
        }
    }

    @Override
    public void disconnect(MediaRouter.RouteInfo route) {
        for (MessageChannel channel : channels) {
            channel.disconnect(route);
        }
    }

    /**
     * Reports the best state any child holds, checking CONNECTED, then CONNECTING, then
     * DISCONNECTED; for example, children in DISCONNECTED and CONNECTING yield CONNECTING. With no
     * children it falls back to DISCONNECTED.
     */
    @Override
    public ConnectionState getConnectionState() {
        ConnectionState[] statePreference = {ConnectionState.CONNECTED, ConnectionState.CONNECTING, ConnectionState.DISCONNECTED};

        for (ConnectionState connectionState : statePreference) {
            for (MessageChannel channel : channels) {
                if (channel.getConnectionState() == connectionState) {
                    return channel.getConnectionState();
                }
            }
        }

        return ConnectionState.DISCONNECTED;
    }

    @Override
    public void sendMessage(Message message) {
        for (MessageChannel channel : channels) {
            channel.sendMessage(message);
        }
    }
}
