// Stand-in for the Facebook SDK's AppEventsLogger (no-op: sends no app events); not the real SDK.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    /**
     * Empty here; the SDK logs an app activation event.
     */
    public static void activateApp(Application application) {
    }
}
