/*
 * Publishes a single media route to the Android media router and creates a controller for each
 * route the router opens. The route advertises remote playback with variable volume from 0 to 100.
 * It is described by app-name, website-name and website-description string resources. Every
 * controller it creates shares the message channel passed in, so volume changes on any controller
 * go out over that channel.
 */
package garvelix.com.youtubesing.media;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteDescriptor;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderDescriptor;
import android.support.v7.media.MediaRouter;

import java.util.ArrayList;

import garvelix.com.youtubesing.R;
import garvelix.com.youtubesing.message.MessageChannel;

public class CustomMediaRouteProvider extends MediaRouteProvider {
    private final MessageChannel messageChannel;

    private static final String TAG = CustomMediaRouteProvider.class.getName();


    // We will deal with basic remote playback:
    //   - Play media.
    //   - Pause, resume, seek, stop and get status of existing media.
    //   - Send text messages to the remote player and receive replies.
    private static final ArrayList<IntentFilter> CONTROL_FILTERS_BASIC;

    static {
        IntentFilter f = new IntentFilter();
        f.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        f.addAction(MediaControlIntent.ACTION_PLAY);
        f.addAction(MediaControlIntent.ACTION_PAUSE);
        f.addAction(MediaControlIntent.ACTION_GET_STATUS);
        f.addAction(MediaControlIntent.ACTION_SEEK);
        f.addAction(MediaControlIntent.ACTION_RESUME);
        f.addAction(MediaControlIntent.ACTION_STOP);
        f.addAction(MediaControlIntent.ACTION_SEND_MESSAGE);
        // Beyond the actions listed above, the filter also advertises the session actions: start,
        // get status and end.
        f.addAction(MediaControlIntent.ACTION_START_SESSION);
        f.addAction(MediaControlIntent.ACTION_GET_SESSION_STATUS);
        f.addAction(MediaControlIntent.ACTION_END_SESSION);

        CONTROL_FILTERS_BASIC = new ArrayList<IntentFilter>();
        CONTROL_FILTERS_BASIC.add(f);
    }

    public CustomMediaRouteProvider(Context context, MessageChannel messageChannel) {
        super(context);
        this.messageChannel = messageChannel;
        // The descriptor is set in the constructor, so the route is visible to the router as soon
        // as the provider exists.
        publishRoutes();
    }

    private void publishRoutes() {


        // The app name string is the route id and the website name is its display name, so the
        // controller receives the app name as routeId. The volume is 0 to 100 and starts at 0, the
        // same start as the controller's own copy.
        MediaRouteDescriptor routeDescriptor = new MediaRouteDescriptor.Builder(
                getContext().getString(R.string.app_name), getContext().getString(R.string.website_name))
                .setDescription(getContext().getString(R.string.website_description))
                .addControlFilters(CONTROL_FILTERS_BASIC)
                .setPlaybackStream(AudioManager.STREAM_VOICE_CALL)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                .setVolumeMax(100)
                .setVolume(0)
                .build();

        MediaRouteProviderDescriptor providerDescriptor = new MediaRouteProviderDescriptor.Builder()
                .addRoute(routeDescriptor)
                .build();

        // setDescriptor hands the route list to the media router framework, which then shows the
        // route to apps discovering routes.
        setDescriptor(providerDescriptor);
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        // A new controller is made on each call, so each keeps its own volume copy, but all send
        // through the same channel.
        return new CustomMediaRouteController(messageChannel, routeId);
    }

}
