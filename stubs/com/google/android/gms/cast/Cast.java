// Stand-in for the Cast framework (Google Play services), which is not served: a Chromecast is a
// device, so this only lets the app run; the device side (start, resume, messages, end) is driven
// by the caller.
package com.google.android.gms.cast;

public final class Cast {
    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }
}
