// Stand-in for the support library's media router (com.android.support:mediarouter-v7), which is
// not served: providers, routes, selection and route volume, in this process.
package android.support.v7.media;

import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MediaRouteDescriptor {
    final String id;
    final String name;
    final String description;
    final List<IntentFilter> controlFilters;
    final int playbackStream;
    final int playbackType;
    final int volumeHandling;
    final int volumeMax;
    final int volume;

    private MediaRouteDescriptor(Builder builder) {
        id = builder.id;
        name = builder.name;
        description = builder.description;
        controlFilters = new ArrayList<>(builder.controlFilters);
        playbackStream = builder.playbackStream;
        playbackType = builder.playbackType;
        volumeHandling = builder.volumeHandling;
        volumeMax = builder.volumeMax;
        volume = builder.volume;
    }

    public static final class Builder {
        private final String id;
        private final String name;
        private String description;
        private final List<IntentFilter> controlFilters = new ArrayList<>();
        private int playbackStream = -1;
        private int playbackType;
        private int volumeHandling;
        private int volumeMax;
        private int volume;

        public Builder(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder addControlFilters(Collection<IntentFilter> filters) {
            controlFilters.addAll(filters);
            return this;
        }

        public Builder setPlaybackStream(int playbackStream) {
            this.playbackStream = playbackStream;
            return this;
        }

        public Builder setPlaybackType(int playbackType) {
            this.playbackType = playbackType;
            return this;
        }

        public Builder setVolumeHandling(int volumeHandling) {
            this.volumeHandling = volumeHandling;
            return this;
        }

        public Builder setVolumeMax(int volumeMax) {
            this.volumeMax = volumeMax;
            return this;
        }

        public Builder setVolume(int volume) {
            this.volume = volume;
            return this;
        }

        public MediaRouteDescriptor build() {
            return new MediaRouteDescriptor(this);
        }
    }
}
