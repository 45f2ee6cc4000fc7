// Stand-in for the support library's media router (com.android.support:mediarouter-v7), which is
// not served: providers, routes, selection and route volume, in this process.
package android.support.v7.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The library binds to this service from the router; here the router is in the same process, so
 * creating the service hands its provider's routes to the router directly.
 */
public abstract class MediaRouteProviderService extends Service {
    private MediaRouteProvider provider;

    public abstract MediaRouteProvider onCreateMediaRouteProvider();

    @Override
    public void onCreate() {
        super.onCreate();
        provider = onCreateMediaRouteProvider();
        if (provider != null) {
            MediaRouter.getInstance(this).addProvider(provider);
        }
    }

    @Override
    public void onDestroy() {
        if (provider != null) {
            MediaRouter.getInstance(this).removeProvider(provider);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
