// Stand-in for the support library's media router (com.android.support:mediarouter-v7), which is
// not served: providers, routes, selection and route volume, in this process.
package android.support.v7.media;

/**
 * Only the remote playback category and these action strings are defined; the library's class also
 * has other categories, actions, extras and error codes.
 */
public final class MediaControlIntent {
    public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";
    public static final String ACTION_PLAY = "android.media.intent.action.PLAY";
    public static final String ACTION_SEEK = "android.media.intent.action.SEEK";
    public static final String ACTION_GET_STATUS = "android.media.intent.action.GET_STATUS";
    public static final String ACTION_PAUSE = "android.media.intent.action.PAUSE";
    public static final String ACTION_RESUME = "android.media.intent.action.RESUME";
    public static final String ACTION_STOP = "android.media.intent.action.STOP";
    public static final String ACTION_START_SESSION = "android.media.intent.action.START_SESSION";
    public static final String ACTION_GET_SESSION_STATUS = "android.media.intent.action.GET_SESSION_STATUS";
    public static final String ACTION_END_SESSION = "android.media.intent.action.END_SESSION";
    public static final String ACTION_SEND_MESSAGE = "android.media.intent.action.SEND_MESSAGE";

    private MediaControlIntent() {
    }
}
