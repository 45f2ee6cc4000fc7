/*
 * Acts as a process-wide event bus. onMessage and onConnectionStateChanged each post a task to a
 * Handler, and that task passes the event to every registered listener in registration order.
 * Listeners are therefore called later, on the handler's thread, not on the caller's thread.
 */
package garvelix.com.youtubesing.message;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class LocalEvents {

    private static final LocalEvents INSTANCE = new LocalEvents();

    public static LocalEvents getInstance() {
        return INSTANCE;
    }

    private final List<LocalEventListener> eventListeners = new ArrayList<>();

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first loads
     * this class; that thread must have one.
     */
    private final Handler handler = new Handler();

    private LocalEvents() {
    }

    public void onMessage(final Message message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (final LocalEventListener eventListener : eventListeners) {
                    eventListener.onMessage(message);
                }
            }
        });
    }

    public void onConnectionStateChanged(final ConnectionState connectionState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (final LocalEventListener eventListener : eventListeners) {
                    eventListener.onConnectionStateChanged(connectionState);
                }
            }
        });
    }

    public void addListener(LocalEventListener eventListener) {
        eventListeners.add(eventListener);
    }

    public void removeListener(LocalEventListener eventListener) {
        eventListeners.remove(eventListener);
    }


}
