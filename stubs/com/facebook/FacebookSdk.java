/* Stand-in for the Facebook SDK (com.facebook): keeps and logs the app id. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static String appId;

    private FacebookSdk() {
    }

    /** Spelled as the project calls it. */
    public static void sdkInitializen(Context context, String appId) {
        FacebookSdk.appId = appId;
        Log.d("StubFacebookSdk", "sdkInitializen appId=" + appId);
    }
}
