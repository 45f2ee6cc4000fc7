/*
 * Holds the API key that YoutubeManager attaches to every YouTube request.
 */
package garvelix.com.youtubesing.youtube;

public final class DeveloperKey {

    public static final String KEY = "YOUR_API_KEY";

    private DeveloperKey() {
    }
}
