/*
 * Cast session listener that asks the given activity to rebuild its options menu when a session
 * starts or resumes, so menu items can reflect the new cast state. The other session callbacks do
 * nothing. The activity is held for the listener's lifetime and used only in those two callbacks.
 */
package garvelix.com.youtubesing.chromecast;

import android.app.Activity;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class CastSessionManagerListener implements SessionManagerListener {
    private Activity activity;

    public CastSessionManagerListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionStarting(Session session) {
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
        // invalidateOptionsMenu only marks the menu stale; Android calls onPrepareOptionsMenu
        // again before the menu is next shown.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        activity.invalidateOptionsMenu();    }

    @Override
    public void onSessionEnding(Session session) {
    }

    @Override
    public void onSessionEnded(Session session, int error) {
    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
    }

    @Override
    public void onSessionSuspended(Session session, int reason) {
    }
}
