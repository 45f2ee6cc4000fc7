package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends AppTestBase {

    @Test
    public void launcherStartsAppAndListsResults() throws Exception {
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        ListView results = (ListView) activity.findViewById(R.id.results);
        waitFor(() -> results.getAdapter() != null);
        assertTrue(results.getAdapter().getCount() > 3);
    }
}
