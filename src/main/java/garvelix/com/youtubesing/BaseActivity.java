/*
 * Shared base for screens that can cast and search. onCreate gets the Cast session manager, builds
 * a MediaRouter selector for remote-playback routes, creates the YoutubeManager, logs a
 * screen-view analytics event and only then calls the subclass's initContentView. The options menu
 * is built by initMenu, and then the cast button and microphone provider are wired to menu items
 * that must exist in it. The session listener and router callback are added in onResume and
 * removed in onPause, so route discovery runs only while the screen is in the foreground. Typing
 * into the search view starts a FetchSearchTermSuggestionsTask, and submitting opens
 * SearchableActivity.
 */
package garvelix.com.youtubesing;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import garvelix.com.youtubesing.chromecast.CastSessionManagerListener;
import garvelix.com.youtubesing.mediarouter.MediaRouterCallback;
import garvelix.com.youtubesing.youtube.YoutubeManager;

/**
 * Base Activity that sets up the MediaRouter, the Chromecast session listener and the search menu.
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Valid only after onCreate has run; subclasses may use it from initContentView because it is
     * assigned first.
     */
    protected YoutubeManager getYoutubeManager() {
        return this.youtubeManager;
    }

    private static final String TAG = BaseActivity.class.getName();
    private MediaRouter mediaRouter;

    private MediaRouteSelector mediaRouteSelector;
    private MicrophoneProvider microphoneProvider;
    private YoutubeManager youtubeManager;
    protected FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Created with the field initializer, so one callback instance is added and removed across
     * each resume and pause cycle.
     */
    private MediaRouterCallback mediaRouterCallback = new MediaRouterCallback(this);

    private SessionManager sessionManager;
    /**
     * Kept final so that the same listener object is removed in onPause as was added in onResume.
     */
    private final SessionManagerListener sessionManagerListener = new CastSessionManagerListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CastContext castContext = CastContext.getSharedInstance(this);
        sessionManager = castContext.getSessionManager();

        mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .build();
        mediaRouter = MediaRouter.getInstance(this);

        // The YoutubeManager and analytics are created before initContentView, so a subclass's
        // content setup can already use their getters.
        youtubeManager = YoutubeManager.create(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // The event category is the concrete subclass's simple name, so each screen is logged
        // apart while sharing this code.
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, this.getClass().getSimpleName());
        getFirebaseAnalytics().logEvent("view_item_list", bundle);

        // Called last, after every field the subclass might need has been set.
        initContentView();
    }

    @Override
    protected void onDestroy() {
        // The provider is registered with LocalEvents in its own constructor, so it is released
        // here to stop it from receiving events after the activity is gone.
        if (microphoneProvider != null) {
            microphoneProvider.release();
            microphoneProvider = null;
        }
        super.onDestroy();
    }

    abstract protected void initContentView();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        Log.i(TAG, "Creating menu for: " + getClass().getName());
        // initMenu must inflate a menu that contains media_route_menu_item and media_microphone;
        // if either is missing, findItem returns null and the lookups below fail.
        initMenu(menu);

        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
            R.id.media_route_menu_item);

        // Set the media route menu item.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
            (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        // Limits the route chooser to devices that support remote playback, matching the selector
        // used for discovery in onResume.
        mediaRouteActionProvider.setRouteSelector(mediaRouteSelector);

        MenuItem mediaMicrophoneItem = menu.findItem(R.id.media_microphone);
        // The provider is kept so onDestroy can release it. It is replaced each time the menu is
        // created.
        microphoneProvider = (MicrophoneProvider) MenuItemCompat.getActionProvider(mediaMicrophoneItem);

        return true;
    }

    protected void initMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.search_menu_item);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // The adapter starts with no cursor; each FetchSearchTermSuggestionsTask later supplies
        // one that has the text_1 column mapped here.
        searchView.setSuggestionsAdapter(new SimpleCursorAdapter(this,
            R.layout.suggestion_list_item,
            null,
            new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[]{android.R.id.text1}, 0));
        // The collapsed search view is pre-filled with the screen's default query. In this class
        // that is "Karaoke ".
        searchView.setQuery(getCurrentSearchQuery(), false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // A new background fetch is started for every non-empty change. Returning false
                // for an empty query leaves SearchView's default handling in place.
                if (!query.isEmpty()) {
                    new FetchSearchTermSuggestionsTask(BaseActivity.this, searchView).execute(query);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The field is cleared and collapsed before the new activity starts, so returning
                // to this screen shows a closed search box.
                searchView.setQuery("", false);
                searchView.setIconified(true);

                Intent intent = SearchableActivity.createIntent(BaseActivity.this, query);
                startActivity(intent);

                return true;
            }

        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                Cursor cursor = (Cursor) searchView.getSuggestionsAdapter()
                    .getItem(position);
                // Reads the suggestion text from the row at the chosen position and submits it at
                // once, which leads to onQueryTextSubmit.
                String query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                cursor.close();
                searchView.setQuery(query, true);
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // A click is handled the same as a keyboard selection.
                return onSuggestionSelect(position);
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search box logs a search event with the default query and then
                // resets the field to that query.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, getCurrentSearchQuery());
                getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
                searchView.setQuery(getCurrentSearchQuery(), false);
            }
        });
    }

    /**
     * Subclasses override this to give their own starting query. The trailing space lets the user
     * type straight after the prefix.
     */
    protected String getCurrentSearchQuery() {
        return "Karaoke ";
    }

    protected MediaRouter.RouteInfo getSelectedRoute() {
        return mediaRouter.getSelectedRoute();
    }

    @Override
    public void onResume() {
        super.onResume();

        sessionManager.addSessionManagerListener(sessionManagerListener);
        // CALLBACK_FLAG_REQUEST_DISCOVERY asks MediaRouter to scan actively for matching routes,
        // which lasts only until onPause removes the callback.
        mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    @Override
    public void onPause() {
        super.onPause();

        sessionManager.removeSessionManagerListener(sessionManagerListener);
        mediaRouter.removeCallback(mediaRouterCallback);
    }
}
