/* Stand-in for the Facebook SDK's app events (com.facebook.appevents): only logs. */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d("StubAppEventsLogger", "activateApp " + application.getPackageName());
    }
}
