// Stand-in for the Cast framework (Google Play services), which is not served: a Chromecast is a
// device, so this only lets the app run; the device side (start, resume, messages, end) is driven
// by the caller.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final Map<String, Cast.MessageReceivedCallback> callbacks = new HashMap<>();
    private final List<String> sentMessages = new ArrayList<>();

    public CastSession(String sessionId, CastDevice castDevice) {
        super(sessionId);
        this.castDevice = castDevice;
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback)
        throws IOException {
        callbacks.put(namespace, callback);
    }

    public void sendMessage(String namespace, String message) {
        sentMessages.add(namespace + " " + message);
    }

    /** The device's side: what the app sent, each as "namespace message". */
    public List<String> getSentMessages() {
        return sentMessages;
    }

    /** The device's side: a message from the receiver, handed to the callback of its namespace. */
    public void receiveMessage(String namespace, String message) {
        Cast.MessageReceivedCallback callback = callbacks.get(namespace);
        if (callback != null) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }
}
