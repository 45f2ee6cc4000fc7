/*
 * Route controller that turns the media router's volume requests into volume-change messages on
 * the shared message channel. It keeps its own copy of the last volume it sent.
 */
package garvelix.com.youtubesing.media;

import android.support.v7.media.MediaRouteProvider;

import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageChannel;

public class CustomMediaRouteController extends MediaRouteProvider.RouteController {
    private final String routeId;
    private final MessageChannel messageChannel;
    /**
     * Starts at 0, matching the route's initial volume. onUpdateVolume adds the delta to this
     * copy, so 40 plus a delta of 5 sends 45.
     */
    private int volume;
    private static final String TAG = CustomMediaRouteController.class.getName();

    CustomMediaRouteController(MessageChannel messageChannel, String routeId) {
        this.messageChannel = messageChannel;
        this.routeId = routeId;
    }

    @Override
    public void onSetVolume(int volume) {
        this.volume = volume;
        messageChannel.sendMessage(Message.newVolumeChange(volume));
    }

    @Override
    public void onUpdateVolume(int delta) {
        onSetVolume(volume + delta);
    }

}
