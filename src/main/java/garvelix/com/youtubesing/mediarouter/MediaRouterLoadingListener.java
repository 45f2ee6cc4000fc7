/*
 * Callback pair announcing that a message channel became available, then unavailable.
 */
package garvelix.com.youtubesing.mediarouter;

import garvelix.com.youtubesing.message.MessageChannel;

public interface MediaRouterLoadingListener {

    void onMediaRouterLoaded(MessageChannel messageChannel);

    void onMediaRouterUnloaded();
}
