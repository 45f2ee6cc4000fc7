/*
 * Runs YouTube Data API searches off the main thread and returns the results through a Handler.
 * create builds the client with the developer key and with headers naming the app package and the
 * SHA‑1 of its signing certificate. search makes two calls. The first finds up to ten video ids
 * for the query, and the second fetches statistics, content details and snippets for those ids.
 * The response or IOException is then posted to the callback on the thread whose Looper the
 * Handler is bound to.
 */
package garvelix.com.youtubesing.youtube;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequestInitializer;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.common.base.Joiner;
import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YoutubeManager {

    private static final String TAG = YoutubeManager.class.getName();

    private final YouTube youtube;

    /**
     * A cached pool runs each search on a reused or new thread; this class never shuts it down.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * new Handler() binds to the Looper of the constructing thread, so YoutubeManager must be
     * built on a thread with a Looper, and callbacks run there.
     */
    private final Handler handler = new Handler();

    public static YoutubeManager create(final Context context) {
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

        final String packageName = context.getPackageName();
        final String sha1 = getSHA1(context, packageName);

        HttpRequestInitializer credential = new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {
                // These headers let the API match the key's Android app restriction against the
                // package name and certificate fingerprint.
                request.getHeaders().set("X-Android-Package", packageName);
                request.getHeaders().set("X-Android-Cert", sha1);
            }
        };
        YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, credential)
                .setApplicationName("youtube-sing")
                .setYouTubeRequestInitializer(new YouTubeRequestInitializer(DeveloperKey.KEY))
                .build();

        return new YoutubeManager(youtube);
    }

    public YoutubeManager(YouTube youtube) {
        this.youtube = youtube;
    }

    /**
     * Caps both the search and the video lookup.
     */
    private static final long MAX_RESULTS = 10;

    public void search(final String query, final YoutubeCallback<VideoListResponse> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    // Only the snippet part is requested, because only the ids are used from this
                    // response.
                    final YouTube.Search.List search = youtube.search().list("snippet");
                    SearchListResponse searchResponse = search.setQ(query)
                            .setType("video")
                            .setMaxResults(MAX_RESULTS)
                            .execute();

                    List<String> videoIds = new ArrayList<>();

                    for (SearchResult searchResult : searchResponse.getItems()) {
                        // The type "video" filter means each result carries a video id.
                        videoIds.add(searchResult.getId().getVideoId());
                    }

                    final YouTube.Videos.List videosList = youtube.videos().list("statistics,contentDetails,snippet");
                    // The ids are joined with commas, so ["a","b"] becomes "a,b" and a single
                    // request fetches details for all of them.
                    final VideoListResponse resp = videosList.setId(Joiner.on(',').join(videoIds))
                            .setMaxResults(MAX_RESULTS)
                            .execute();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(resp);
                        }
                    });

                } catch (final IOException e) {
                    // Only IOException is caught; any other exception ends the task without
                    // calling the callback.
                    Log.e(TAG, e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the uppercase hex SHA‑1 of the first signing certificate (40 characters), or null if
     * the package lookup fails or there are no signatures.
     */
    private static String getSHA1(Context context, String packageName) {
        try {
            PackageInfo info =
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The loop returns on its first pass, so only the first signature is hashed.
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                return BaseEncoding.base16().encode(md.digest());
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
