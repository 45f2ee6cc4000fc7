/*
 * Sends messages to one cast session as JSON text on a fixed namespace. Each send is posted to a
 * Handler and runs later on the thread whose looper created this sender, not inside the caller's
 * call.
 */
package garvelix.com.youtubesing.chromecast;

import android.os.Handler;

import com.google.android.gms.cast.framework.CastSession;

import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageSender;

public class ChromecastMessageSender implements MessageSender {
    private final String namespace;
    private final CastSession castSession;
    /**
     * new Handler() binds to the constructing thread's Looper, so this sender must be built on a
     * thread that has one.
     */
    private final Handler handler = new Handler();

    public ChromecastMessageSender(String namespace, CastSession castSession) {
        this.namespace = namespace;
        this.castSession = castSession;
    }

    @Override
    public void send(final Message message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                castSession.sendMessage(namespace, message.toJson());
            }
        });
    }
}
