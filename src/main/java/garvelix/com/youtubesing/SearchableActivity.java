/*
 * Shows the videos found for one search query and opens the video screen for a tapped result. The
 * query comes from the launching intent's extra, or from the base class when the intent has none,
 * and is stored in a field before the search starts. The YouTube manager's search answers through
 * a callback: on success the list gets an adapter built from the response's items, and on failure
 * a long toast appears. Because getCurrentSearchQuery is overridden to return that field, the base
 * class sees the query this screen is actually showing.
 */
package garvelix.com.youtubesing;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;

import garvelix.com.youtubesing.arrayadapter.VideoResultArrayAdapter;
import garvelix.com.youtubesing.youtube.YoutubeCallback;

/**
 * Launcher activity that lists the videos found for a search query. Started without a query, it
 * searches the default prefix.
 */
public class SearchableActivity extends BaseActivity {
    private static final String TAG = SearchableActivity.class.getName();

    /**
     * Intent extra key. Its value is the search query.
     */
    private static final String QUERY_KEY = "query";

    /**
     * Null until initContentView runs, so getCurrentSearchQuery returns null before then.
     */
    private String query;

    /**
     * A null query is allowed and makes initContentView fall back to the base class's default
     * query.
     */
    public static Intent createIntent(Context context, String query) {
        Intent intent = new Intent(context, SearchableActivity.class);
        intent.putExtra(QUERY_KEY, query);
        return intent;
    }

    @Override
    protected void initContentView() {
        query = getIntent().getStringExtra(QUERY_KEY);
        if (query == null) {
            // This must call super: this class's own getCurrentSearchQuery returns the field,
            // which is still null at this point.
            query = super.getCurrentSearchQuery();
        }

        setContentView(R.layout.activity_searchable);

        // Final so the click listener and the search callback can both reach the list.
        final ListView results = (ListView) findViewById(R.id.results);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item is a Video, because the adapter is built from the response's items.
                Video video = (Video) parent.getItemAtPosition(position);
                startActivity(VideoActivity.createIntent(SearchableActivity.this, video));
            }
        });

        // The adapter is set only in success, so after a failure the list has no adapter at all;
        // tests treat a non-null adapter as the sign that the search has answered.
        getYoutubeManager().search(query, new YoutubeCallback<VideoListResponse>() {
            @Override
            public void success(VideoListResponse response) {
                results.setAdapter(new VideoResultArrayAdapter(SearchableActivity.this,
                    R.layout.video_list_item, response.getItems()));
            }

            @Override
            public void failure(IOException e) {
                Toast.makeText(SearchableActivity.this, R.string.search_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected String getCurrentSearchQuery() {
        return query;
    }
}
