/*
 * Service through which the media router framework obtains this app's route provider. The provider
 * is wired to the message channel held by the App application object, so the application must be
 * an App instance or the cast fails.
 */
package garvelix.com.youtubesing.media;

import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderService;

import garvelix.com.youtubesing.App;

public class CustomMediaRouteProviderService extends MediaRouteProviderService {
    private static final String TAG = CustomMediaRouteProviderService.class.getName();

    @Override
    public MediaRouteProvider onCreateMediaRouteProvider() {
        return new CustomMediaRouteProvider(this, ((App) getApplication()).getMessageChannel());
    }
}
