/* Stand-in for the Facebook SDK (com.facebook): keeps and logs the app id. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static String appId;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context, String appId) {
        FacebookSdk.appId = appId;
        Log.d("StubFacebookSdk", "sdkInitialize appId=" + appId);
    }
}
