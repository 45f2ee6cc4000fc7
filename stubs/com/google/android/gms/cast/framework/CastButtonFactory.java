// Stand-in for the Cast framework (Google Play services), which is not served: a Chromecast is a
// device, so this only lets the app run; the device side (start, resume, messages, end) is driven
// by the caller.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;

public final class CastButtonFactory {
    /** The app sets the route button's selector itself right after this; nothing to do here. */
    public static void setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
    }
}
