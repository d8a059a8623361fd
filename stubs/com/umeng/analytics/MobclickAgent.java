/* Stand-in for the Umeng analytics SDK (com.umeng.analytics): only logs what it is told. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "StubMobclickAgent";

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.d(TAG, "setScenarioType " + type);
    }

    /**
     * Only logs, while Umeng's agent records the session for analytics.
     */
    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public enum EScenarioType {
        E_UM_NORMAL
    }
}
