// Stand-in for the support library's media router (com.android.support:mediarouter-v7), which is
// not served: providers, routes, selection and route volume, in this process.
package android.support.v7.media;

import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The router here reads a route's id, name and control filters; its other settings are dropped. */
public final class MediaRouteDescriptor {
    final String id;
    final String name;
    final List<IntentFilter> controlFilters;

    private MediaRouteDescriptor(Builder builder) {
        id = builder.id;
        name = builder.name;
        controlFilters = new ArrayList<>(builder.controlFilters);
    }

    public static final class Builder {
        private final String id;
        private final String name;
        private final List<IntentFilter> controlFilters = new ArrayList<>();

        public Builder(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder addControlFilters(Collection<IntentFilter> filters) {
            controlFilters.addAll(filters);
            return this;
        }

        public Builder setPlaybackStream(int playbackStream) {
            return this;
        }

        public Builder setPlaybackType(int playbackType) {
            return this;
        }

        public Builder setVolumeHandling(int volumeHandling) {
            return this;
        }

        public Builder setVolumeMax(int volumeMax) {
            return this;
        }

        public Builder setVolume(int volume) {
            return this;
        }

        public MediaRouteDescriptor build() {
            return new MediaRouteDescriptor(this);
        }
    }
}
