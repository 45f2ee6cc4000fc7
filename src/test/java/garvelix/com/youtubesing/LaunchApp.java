package garvelix.com.youtubesing;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        SearchableActivity activity = open(SearchableActivity.class, null);
        ListView results = results(activity);
        System.out.println("Results for \"" + activity.getCurrentSearchQuery() + "\":");
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            System.out.println(row(results, i));
        }
    }
}
