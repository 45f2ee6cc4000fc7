/*
 * Drives the launcher and its search box. The tests cover start-up with the default search,
 * submitting a query, suggestions while typing, opening a result, and the analytics events logged
 * on the way. The last test points WebServices' port property at a port where nothing listens, to
 * check the failure toast and empty suggestions. Started activities are only recorded by
 * Robolectric, so each test opens them itself with the recorded intent.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import garvelix.com.youtubesing.message.CompositeMessageChannel;
import garvelix.com.youtubesing.message.ConnectionState;
import standin.WebServices;

/**
 * Start, suggestions, search, the video screen and the analytics events, through the launcher
 * and its search box.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /**
     * The search box is the action view of the search item in the options menu that Robolectric
     * recorded.
     */
    private static SearchView searchView(SearchableActivity activity) {
        return (SearchView) MenuItemCompat.getActionView(
            shadowOf(activity).getOptionsMenu().findItem(R.id.search_menu_item));
    }

    /**
     * Matches a FirebaseAnalytics log line that starts with the event name and a space and
     * contains each param after a space; for example "search" with "search_term=Karaoke ".
     */
    private static boolean logged(String event, String... params) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith(event + " ")
            && Arrays.stream(params).allMatch(param -> log.msg.contains(" " + param)));
    }

    @Test
    public void appStartsAndTheLauncherListsTheDefaultSearch() throws Exception {
        // A null intent carries no query extra, so the launcher searches the default query.
        SearchableActivity activity = open(SearchableActivity.class, null);
        App app = (App) activity.getApplication();
        assertTrue(app.getMessageChannel() instanceof CompositeMessageChannel);
        assertEquals(ConnectionState.DISCONNECTED, app.getMessageChannel().getConnectionState());
        ListView results = results(activity);
        assertEquals(10, results.getAdapter().getCount());
        // 845 is under 1000, so the view count is shown in full.
        assertEquals("Moonlight Highway Karaoke Version | Sing Along Studio | 4:05 | 845 views | 3 days ago",
            row(results, 0));
        // The analytics item_category is the launcher's class name.
        assertTrue(logged("view_item_list", "item_category=SearchableActivity"));
    }

    @Test
    public void submittingAQueryListsItsVideos() throws Exception {
        SearchableActivity launcher = open(SearchableActivity.class, null);
        SearchView searchView = searchView(launcher);
        // Opening the search box prefills "Karaoke ", with its trailing space, and logs a search
        // event for it.
        searchView.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        assertEquals("Karaoke ", searchView.getQuery().toString());
        assertTrue(logged("search", "search_term=Karaoke "));

        // Submitting starts a new launcher with the query; the test opens that intent itself.
        searchView.setQuery("Karaoke lyric", true);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ListView results = results(open(SearchableActivity.class, intent));
        assertEquals(2, results.getAdapter().getCount());
        // The date part changes from day to day, so only the part before it is matched exactly;
        // 12.8K and 456K show the shortened counts.
        assertTrue(row(results, 0).matches("Paper Boats \\(Karaoke with Lyrics\\) \\| Lyric Lane \\| 3:32 \\| 12.8K views \\| .+"));
        assertTrue(row(results, 1).matches("Harbour Lights Karaoke Version \\| Lyric Lane \\| 3:07 \\| 456K views \\| .+"));
    }

    @Test
    public void typingFetchesSuggestionsAndChoosingOneSubmitsIt() throws Exception {
        SearchableActivity launcher = open(SearchableActivity.class, null);
        SearchView searchView = searchView(launcher);
        // false fills in the text without submitting, which fetches suggestions.
        searchView.setQuery("karaoke harbour", false);
        waitFor(() -> searchView.getSuggestionsAdapter().getCursor() != null);
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // Column 1 of the suggestions cursor holds the suggestion's text.
        assertEquals("harbour lights karaoke version", cursor.getString(1));

        searchView.setQuery("", false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After the wait and the idle, the same cursor is still there, so an empty query does not
        // replace the suggestions.
        assertSame(cursor, searchView.getSuggestionsAdapter().getCursor());

        AutoCompleteTextView box = (AutoCompleteTextView) searchView.findViewById(
            android.support.v7.appcompat.R.id.search_src_text);
        // Calls the listener directly as a tap on the first suggestion, which must submit that
        // suggestion as a new search.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent submitted = shadowOf(launcher).getNextStartedActivity();
        assertEquals("harbour lights karaoke version", submitted.getStringExtra("query"));
    }

    @Test
    public void tappingAResultOpensItsVideoScreen() throws Exception {
        SearchableActivity launcher = open(SearchableActivity.class,
            SearchableActivity.createIntent(RuntimeEnvironment.getApplication(), "Karaoke lyric"));
        ListView results = results(launcher);
        results.performItemClick(null, 0, 0);
        VideoActivity video = open(VideoActivity.class, shadowOf(launcher).getNextStartedActivity());
        assertEquals("Paper Boats (Karaoke with Lyrics)", text(video, R.id.title));
        // Channel and view count are joined by a bullet character.
        assertEquals("Lyric Lane \u2022 12.8K views", text(video, R.id.metadata));
        assertEquals(View.VISIBLE, video.findViewById(R.id.disconnected_state_container).getVisibility());
        ImageView thumbnail = (ImageView) video.findViewById(R.id.thumbnail);
        // The thumbnail loads asynchronously, so the test waits for the drawable.
        waitFor(() -> thumbnail.getDrawable() != null);
        assertTrue(logged("view_item", "item_id=kr0002bbbbb", "item_name=Paper Boats (Karaoke with Lyrics)"));
    }

    @Test
    public void withTheServicesDownSuggestionsComeEmptyAndTheSearchSaysItFailed() throws Exception {
        // Saved so the finally block can restore it for the tests that follow.
        String port = System.getProperty(WebServices.PORT_PROPERTY);
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening
        // there, so every request to it fails.
        ServerSocket unused = new ServerSocket(0);
        unused.close();
        System.setProperty(WebServices.PORT_PROPERTY, String.valueOf(unused.getLocalPort()));
        try {
            SearchableActivity launcher = open(SearchableActivity.class, null);
            String failed = launcher.getString(R.string.search_failed);
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

            SearchView searchView = searchView(launcher);
            searchView.setQuery("karaoke harbour", false);
            waitFor(() -> searchView.getSuggestionsAdapter().getCursor() != null);
            // Suggestions that fail to load still give a cursor, but an empty one rather than
            // null.
            assertEquals(0, searchView.getSuggestionsAdapter().getCursor().getCount());
        } finally {
            System.setProperty(WebServices.PORT_PROPERTY, port);
        }
    }
}
