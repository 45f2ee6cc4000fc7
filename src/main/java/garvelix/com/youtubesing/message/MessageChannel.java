/*
 * Transport contract for reaching a media route: start, connect or disconnect per route, report
 * link state, send messages.
 */
package garvelix.com.youtubesing.message;

import android.support.v7.media.MediaRouter;

public interface MessageChannel {

    void start();

    void connect(MediaRouter.RouteInfo route);

    void disconnect(MediaRouter.RouteInfo route);

    ConnectionState getConnectionState();

    void sendMessage(Message message);
}
