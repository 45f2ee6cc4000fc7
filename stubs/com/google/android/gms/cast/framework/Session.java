// Stand-in for the Cast framework (Google Play services), which is not served: a Chromecast is a
// device, so this only lets the app run; the device side (start, resume, messages, end) is driven
// by the caller.
package com.google.android.gms.cast.framework;

public class Session {
    private final String sessionId;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
