// Stand-in for the support library's media router (com.android.support:mediarouter-v7), which is
// not served: providers, routes, selection and route volume, in this process.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteProviderDescriptor {
    final List<MediaRouteDescriptor> routes;

    private MediaRouteProviderDescriptor(List<MediaRouteDescriptor> routes) {
        this.routes = routes;
    }

    public static final class Builder {
        private final List<MediaRouteDescriptor> routes = new ArrayList<>();

        public Builder addRoute(MediaRouteDescriptor route) {
            routes.add(route);
            return this;
        }

        public MediaRouteProviderDescriptor build() {
            return new MediaRouteProviderDescriptor(new ArrayList<>(routes));
        }
    }
}
