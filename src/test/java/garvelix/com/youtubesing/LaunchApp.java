package garvelix.com.youtubesing;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example, not a test: launches the app's launcher screen under Robolectric
 * with the stand-in web services and prints the result rows it shows.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        ListView results = (ListView) activity.findViewById(R.id.results);
        waitFor(() -> results.getAdapter() != null);
        ListAdapter adapter = results.getAdapter();
        System.out.println("Results for \"" + activity.getCurrentSearchQuery() + "\":");
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, results);
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.uploader) + " | "
                + text(row, R.id.duration) + " | " + text(row, R.id.metadata));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
