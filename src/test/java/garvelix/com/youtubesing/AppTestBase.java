/*
 * Base class for the Robolectric tests. Before each test it starts WebServices and puts a fixed
 * signature on the app's package info. Every activity started through open is recorded, and after
 * the test each one is taken down through pause, stop and destroy, in the order it was opened. The
 * static helpers read what the screens show and build a STATUS_UPDATED message. waitFor polls the
 * main looper, because search results and connection changes arrive asynchronously.
 */
package garvelix.com.youtubesing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.VideoInfoMessage;
import standin.WebServices;

/**
 * Does the host's part, as a device would: the stand-in web services, the app's signature, and
 * starting and finishing activities.
 */
public abstract class AppTestBase {
    /**
     * Controllers of the activities started by open, in start order; finishActivities walks
     * through this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        WebServices.start();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The package info is changed in place, so app code that reads the signatures later sees
        // this value.
        info.signatures = new Signature[] {new Signature("0123456789abcdef")};
    }

    @After
    public void finishActivities() {
        for (ActivityController<?> controller : opened) {
            // setup took each activity up to resumed, so this sequence takes it back down through
            // the rest of the lifecycle.
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // setup runs create, start and resume before returning, so the activity's views exist when
        // the caller gets it.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    VideoActivity openVideo() {
        VideoInfoMessage info = new VideoInfoMessage();
        // Other tests assert on these exact values, for example the videoId carried by
        // QUEUE_VIDEO.
        info.videoId = "kr0001aaaaa";
        info.title = "Moonlight Highway Karaoke Version";
        info.uploader = "Sing Along Studio";
        info.viewCount = "845 views";
        return open(VideoActivity.class, VideoActivity.createIntent(RuntimeEnvironment.getApplication(), info));
    }

    /** The launcher's result list, once the search has answered. */
    static ListView results(SearchableActivity activity) throws InterruptedException {
        ListView results = (ListView) activity.findViewById(R.id.results);
        waitFor(() -> results.getAdapter() != null);
        return results;
    }

    /** A result row as it shows: title | channel | duration | views and date. */
    static String row(ListView results, int position) {
        // A null convertView makes the adapter inflate a fresh row. The text can then be read even
        // though the list was never laid out.
        View row = results.getAdapter().getView(position, null, results);
        // For example: "Moonlight Highway Karaoke Version | Sing Along Studio | 4:05 | 845 views |
        // 3 days ago".
        return text(row, R.id.title) + " | " + text(row, R.id.uploader) + " | " + text(row, R.id.duration)
            + " | " + text(row, R.id.metadata);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Message status(Message.PlayerState state, int volume) {
        Message message = new Message();
        message.type = Message.Type.STATUS_UPDATED;
        // 215000 ms is 3:35 in total and 62500 ms is 62.5 s. ChromecastTest expects the current
        // time to show as "01:02".
        message.durationMs = 215000;
        message.currentTimeMs = 62500;
        message.playerState = state;
        message.volume = volume;
        return message;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Measured on the wall clock, so the time spent sleeping counts toward the limit.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks that background threads have posted to the main looper, such as
            // UI updates; the sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
