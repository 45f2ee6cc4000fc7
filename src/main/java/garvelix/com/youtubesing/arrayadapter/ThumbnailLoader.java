package garvelix.com.youtubesing.arrayadapter;

import android.widget.ImageView;

import com.google.api.services.youtube.model.ThumbnailDetails;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Thumbnail loader.
 *
 * To load an image in a thumbnail View:
 * ThumbnailLoader.loadImage(thumbnailView, thumbnailUrl);
 */
public final class ThumbnailLoader {

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private ThumbnailLoader() {
        // Not called.
    }

    public static void loadImage(ImageView view, String thumbnailUrl) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(thumbnailUrl, view);
    }

    /**
     * @return the URL of the first available thumbnail of a video, preferring the high one,
     *         or an empty string if there is none.
     */
    public static String getThumbnailUrl(ThumbnailDetails thumbnails) {
        return thumbnails.getHigh() != null
                ? thumbnails.getHigh().getUrl()
                : thumbnails.getMaxres() != null
                ? thumbnails.getMaxres().getUrl()
                        : thumbnails.getMedium() != null
                        ? thumbnails.getMedium().getUrl()
                                : thumbnails.getDefault() != null
                                ? thumbnails.getDefault().getUrl()
                                        : thumbnails.getStandard() != null
                                        ? thumbnails.getStandard().getUrl()
                                                : "";
    }
}
