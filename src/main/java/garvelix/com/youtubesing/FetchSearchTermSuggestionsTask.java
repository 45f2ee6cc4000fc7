/*
 * Gets search-term suggestions for a query in the background and gives them to a SearchView.
 * doInBackground reads the HTTP response into one string, parses it as a JSON array and copies its
 * second element, a list of strings, into a two-column MatrixCursor. Any I/O or JSON error leaves
 * the cursor empty, so the UI always gets a cursor. onPostExecute then swaps that cursor into the
 * search view's suggestions adapter.
 */
package garvelix.com.youtubesing;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.support.v7.widget.SearchView;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchSearchTermSuggestionsTask extends AsyncTask<String, Void, Cursor> {
    /**
     * CursorAdapter needs an _id column. SUGGEST_COLUMN_TEXT_1 is the column that BaseActivity
     * maps to the suggestion row's text view.
     */
    private static final String[] AUTOCOMPLETE_COL_NAMES = {
        BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1};
    private static final String TAG = FetchSearchTermSuggestionsTask.class.getName();
    private final Context context;
    private final SearchView searchView;

    FetchSearchTermSuggestionsTask(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    @Override
    protected Cursor doInBackground(String... params) {
        // Only params[0] is used, and it is URL-encoded before it is added to the request.
        MatrixCursor cursor = new MatrixCursor(AUTOCOMPLETE_COL_NAMES);
        String url = "http://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=" + Uri.encode(params[0]);

        String resultStr = "";
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            resultStr = readInputStreamToString(urlConnection);
            // A null result means readInputStreamToString caught an error; it is turned into an
            // IOException so that it takes the empty-cursor path.
            if (resultStr == null) {
                throw new IOException("no suggestions read");
            }

            JSONArray resultsArray = new JSONArray(resultStr);
            // A response such as ["kar",["karaoke","karaoke songs"]] gives the rows (0,"karaoke")
            // and (1,"karaoke songs"); the row index is used as the _id.
            JSONArray suggestionsArray = resultsArray.getJSONArray(1);

            for (int i = 0; i < suggestionsArray.length(); i++) {
                Object[] row = new Object[]{i, suggestionsArray.getString(i)};
                Log.i(TAG, "suggestion: " + suggestionsArray.getString(i));
                cursor.addRow(row);
            }
        } catch (IOException e) {
            Log.w(TAG, "Error fetch autocomplete query: " + e);
            // Just return an empty cursor
        } catch (JSONException e) {
            Log.w(TAG, "Invalid autocomplete JSON: " + resultStr);
            // Just return an empty cursor
        }

        return cursor;
    }

    /**
     * Joins all response lines with no separators, for example the lines "[1," and "2]" become
     * "[1,2]". It returns null rather than throwing on any failure. The stream is closed in
     * finally whether reading worked or not.
     */
    private static String readInputStreamToString(HttpURLConnection urlConnection) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        InputStream is = null;

        try {
            is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
        } catch (Exception e) {
            Log.i(TAG, "Error reading InputStream");
            result = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.i(TAG, "Error closing InputStream");
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Cursor result) {
        // This runs on the UI thread. changeCursor closes the adapter's previous cursor, so
        // earlier results are released as new ones arrive.
        searchView.getSuggestionsAdapter()
            .changeCursor(result);
    }
}
