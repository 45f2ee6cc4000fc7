/*
 * Receives the outcome of a YoutubeManager request: the response on success, or the IOException
 * that stopped it.
 */
package garvelix.com.youtubesing.youtube;

import java.io.IOException;

public interface YoutubeCallback<T> {

    void success(T response);

    void failure(IOException e);

}
