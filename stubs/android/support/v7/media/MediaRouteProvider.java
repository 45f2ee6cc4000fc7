// Stand-in for the support library's media router (com.android.support:mediarouter-v7), which is
// not served: providers, routes, selection and route volume, in this process.
package android.support.v7.media;

import android.content.Context;

public abstract class MediaRouteProvider {
    private final Context context;
    private MediaRouteProviderDescriptor descriptor;

    public MediaRouteProvider(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final void setDescriptor(MediaRouteProviderDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    final MediaRouteProviderDescriptor getDescriptor() {
        return descriptor;
    }

    /** Null when the provider has no controller for the route. */
    public RouteController onCreateRouteController(String routeId) {
        return null;
    }

    public abstract static class RouteController {
        public void onSetVolume(int volume) {
        }

        public void onUpdateVolume(int delta) {
        }
    }
}
