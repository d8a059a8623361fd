/*
 * Runs once per app process at startup. It starts DAppSimpleService, increments a launch counter,
 * stamps the start time in preferences, and sets up analytics, the account helper and the Facebook
 * SDK. It then finds its own process name by pid. Only in the process named after the package does
 * it record first_time, preload ads and initialise the weather helper.
 */
package com.simple.qqq.messenger.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dordabex.libs.grhty.qwdeqw.AdConfig;
import com.dordabex.libs.grhty.xcsad.AdManager;
import com.dordabex.libs.keep.accountkeep.AccountHelper;
import com.dordabex.libs.keep.myweather.WeatherHelper;
import com.simple.qqq.messenger.service.DAppSimpleService;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {
    private SharedPreferences startupPrefs;
    private SharedPreferences.Editor startupEditor;
    private Handler handler = new Handler();
    private SharedPreferences wifiPrefs;
    private SharedPreferences.Editor wifiEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, DAppSimpleService.class));

        startupPrefs = getSharedPreferences("first_start_up", MODE_PRIVATE);
        startupEditor = startupPrefs.edit();
        // The counter reads 1 after the first launch; commit writes synchronously, so the new
        // count is on disk before the rest of startup runs.
        startupEditor.putLong("times", startupPrefs.getLong("times", 0) + 1);
        startupEditor.commit();

        wifiPrefs = getSharedPreferences("start_wifi", MODE_PRIVATE);
        wifiEditor = wifiPrefs.edit();
        wifiEditor.putLong("start_app", System.currentTimeMillis());
        wifiEditor.apply();

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        AccountHelper.createAccount(getApplicationContext());
        FacebookSdk.sdkInitialize(this, AdConfig.appId);
        AppEventsLogger.activateApp(this);
        int pid = android.os.Process.myPid();
        String processName = "";
        // Matches this process's pid against the running processes; if none matches, processName
        // stays empty and the main-process block is skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }
        Log.v("xq_process", "application start,processName:" + processName + "    " + getPackageName());
        // Only in the main process
        if (!TextUtils.isEmpty(getPackageName()) && getPackageName().equals(processName)) {
            SharedPreferences firstStartPrefs = getSharedPreferences("first_start", MODE_PRIVATE);
            SharedPreferences.Editor editor = firstStartPrefs.edit();
            // Written on the first main-process start and kept after that.
            editor.putLong("first_time", firstStartPrefs.getLong("first_time", System.currentTimeMillis()));
            editor.apply();
            AdManager.getInstance().preloadAds(this);
            WeatherHelper.getInstance().init(this);
        }
    }
}
