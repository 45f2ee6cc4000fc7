/*
 * Drives the app's message channel from media-router route changes. When a route offering remote
 * playback is selected, it first announces CONNECTING through LocalEvents and then asks the
 * channel to connect to that route. When such a route is unselected, it asks the channel to
 * disconnect. Any other route is only logged.
 */
package garvelix.com.youtubesing.mediarouter;

import android.content.Context;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import garvelix.com.youtubesing.App;
import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.LocalEvents;

public class MediaRouterCallback extends MediaRouter.Callback {

    private static final String TAG = MediaRouterCallback.class.getName();

    /**
     * Used only to reach the application object, which must be the App subclass or the casts below
     * throw ClassCastException.
     */
    private final Context context;

    public MediaRouterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.i(TAG, "onRouteSelected: route=" + route);

        if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
            LocalEvents.getInstance().onConnectionStateChanged(ConnectionState.CONNECTING);

            ((App) context.getApplicationContext()).getMessageChannel().connect(route);
        }
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
        Log.i(TAG, "onRouteUnselected: route=" + route);

        if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
            ((App) context.getApplicationContext()).getMessageChannel().disconnect(route);
        }
    }
}
