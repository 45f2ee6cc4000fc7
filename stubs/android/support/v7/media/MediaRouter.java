// Stand-in for the support library's media router (com.android.support:mediarouter-v7), which is
// not served: providers, routes, selection and route volume, in this process.
package android.support.v7.media;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One router per application. Its first route is the default one, the phone itself, selected at
 * first; providers add theirs. Selecting a route unselects the one before, and the callbacks whose
 * selector matches a route hear of it.
 */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    private static MediaRouter instance;

    private final Context application;
    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<CallbackRecord> callbacks = new ArrayList<>();
    private final RouteInfo defaultRoute;
    private RouteInfo selectedRoute;
    private MediaRouteProvider.RouteController selectedController;

    private MediaRouter(Context application) {
        this.application = application;
        defaultRoute = new RouteInfo(this, new ProviderInfo("android", null), "DEFAULT_ROUTE", "Phone",
            Collections.<IntentFilter>emptyList());
        routes.add(defaultRoute);
        selectedRoute = defaultRoute;
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new MediaRouter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The flags are ignored here, since no discovery runs; routes come only from providers that
     * are added.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        removeCallback(callback);
        callbacks.add(new CallbackRecord(selector, callback));
    }

    public void removeCallback(Callback callback) {
        for (CallbackRecord record : new ArrayList<>(callbacks)) {
            if (record.callback == callback) {
                callbacks.remove(record);
            }
        }
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /**
     * There is no main-thread check here, unlike the library, which throws when this is called
     * from another thread.
     */
    public void selectRoute(RouteInfo route) {
        if (route == selectedRoute) {
            return;
        }
        RouteInfo previous = selectedRoute;
        selectedController = null;
        selectedRoute = route;
        for (CallbackRecord record : new ArrayList<>(callbacks)) {
            if (record.selector.matches(previous)) {
                record.callback.onRouteUnselected(this, previous, UNSELECT_REASON_ROUTE_CHANGED);
            }
        }
        if (route.provider.provider != null) {
            selectedController = route.provider.provider.onCreateRouteController(route.id);
        }
        for (CallbackRecord record : new ArrayList<>(callbacks)) {
            if (record.selector.matches(route)) {
                record.callback.onRouteSelected(this, route);
            }
        }
    }

    /**
     * The descriptor is read once, when the provider is added, so a later setDescriptor changes
     * nothing here; the library follows descriptor changes and tells its callbacks.
     */
    void addProvider(MediaRouteProvider provider) {
        ProviderInfo providerInfo = new ProviderInfo(provider.getContext().getPackageName(), provider);
        MediaRouteProviderDescriptor descriptor = provider.getDescriptor();
        if (descriptor != null) {
            for (MediaRouteDescriptor route : descriptor.routes) {
                routes.add(new RouteInfo(this, providerInfo, route.id, route.name, route.controlFilters));
            }
        }
    }

    void removeProvider(MediaRouteProvider provider) {
        for (RouteInfo route : new ArrayList<>(routes)) {
            if (route.provider.provider == provider) {
                if (route == selectedRoute) {
                    selectRoute(defaultRoute);
                }
                routes.remove(route);
            }
        }
    }

    private static final class CallbackRecord {
        final MediaRouteSelector selector;
        final Callback callback;

        CallbackRecord(MediaRouteSelector selector, Callback callback) {
            this.selector = selector;
            this.callback = callback;
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
        }
    }

    public static final class ProviderInfo {
        private final String packageName;
        final MediaRouteProvider provider;

        ProviderInfo(String packageName, MediaRouteProvider provider) {
            this.packageName = packageName;
            this.provider = provider;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public static final class RouteInfo {
        public static final int PLAYBACK_TYPE_REMOTE = 1;
        public static final int PLAYBACK_VOLUME_VARIABLE = 1;

        private final MediaRouter router;
        private final ProviderInfo provider;
        private final String id;
        private final String name;
        private final List<IntentFilter> controlFilters;

        RouteInfo(MediaRouter router, ProviderInfo provider, String id, String name,
                  List<IntentFilter> controlFilters) {
            this.router = router;
            this.provider = provider;
            this.id = id;
            this.name = name;
            this.controlFilters = controlFilters;
        }

        public String getName() {
            return name;
        }

        public ProviderInfo getProvider() {
            return provider;
        }

        public boolean supportsControlCategory(String category) {
            for (IntentFilter filter : controlFilters) {
                if (filter.hasCategory(category)) {
                    return true;
                }
            }
            return false;
        }

        /** Reaches the controller of this route while it is the selected one. */
        public void requestSetVolume(int volume) {
            if (router.selectedRoute == this && router.selectedController != null) {
                // The volume goes through as given; the library first clamps it to between 0 and
                // the route's maximum volume.
                router.selectedController.onSetVolume(volume);
            }
        }

        public void requestUpdateVolume(int delta) {
            if (router.selectedRoute == this && router.selectedController != null) {
                router.selectedController.onUpdateVolume(delta);
            }
        }

        @Override
        public String toString() {
            return "RouteInfo{ id=" + id + ", name=" + name + " }";
        }
    }
}
