package garvelix.com.youtubesing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import garvelix.com.youtubesing.message.VideoInfoMessage;
import standin.WebServices;

/**
 * Does the host's part, as a device would: the stand-in web services, the app's signature, and
 * starting and finishing activities.
 */
public abstract class AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        WebServices.start();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] {new Signature("0123456789abcdef")};
    }

    @After
    public void finishActivities() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    VideoActivity openVideo() {
        VideoInfoMessage info = new VideoInfoMessage();
        info.videoId = "kr0001aaaaa";
        info.title = "Moonlight Highway Karaoke Version";
        info.uploader = "Sing Along Studio";
        info.viewCount = "845 views";
        return open(VideoActivity.class, VideoActivity.createIntent(RuntimeEnvironment.getApplication(), info));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
