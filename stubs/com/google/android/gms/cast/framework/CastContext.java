// Stand-in for the Cast framework (Google Play services), which is not served: a Chromecast is a
// device, so this only lets the app run; the device side (start, resume, messages, end) is driven
// by the caller.
package com.google.android.gms.cast.framework;

import android.content.Context;

public final class CastContext {
    private static CastContext instance;
    private final Context application;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context application) {
        this.application = application;
    }

    /** One per application, as there is one per process on a device. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new CastContext(context.getApplicationContext());
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
