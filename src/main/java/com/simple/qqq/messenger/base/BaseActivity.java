/*
 * Base for the app's activities. Every creation preloads ads, and every pause and resume is
 * reported to the analytics agent. Each resume may also show an interstitial through
 * maybeShowInterstitial.
 */
package com.simple.qqq.messenger.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dordabex.libs.grhty.xcsad.AdManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * Kept per instance, so each new activity restarts the gap at 8 seconds; the last show time is
     * shared by all activities through preferences.
     */
    private int adStage = 0;

    // Shows an interstitial if enough time has passed since the last one; the gap grows 8s, 12s, then 15s
    private void maybeShowInterstitial() {
        Log.e("asd", "1s");
        try {
            int delay = 15 * 1000;
            if (adStage == 0) {
                adStage = 1;
                delay = 8 * 1000;
            } else if (adStage == 1) {
                adStage = 2;
                delay = 12 * 1000;
            } else if (adStage == 2) {
                adStage = 3;
            }
            SharedPreferences adPrefs = getSharedPreferences("interstitialAd", MODE_PRIVATE);
            // Defaults to 0, so with no stored time the gap check always passes and the first
            // resume shows an ad.
            Long lastShowTime = adPrefs.getLong("show_time", 0);
            SharedPreferences.Editor editor = adPrefs.edit();
            // On a second resume the gap is 12 s; if the last show was 10 s ago, nothing is shown
            // and show_time is left unchanged.
            if (System.currentTimeMillis() - lastShowTime >= delay) {
                AdManager.getInstance().showInterstitial(this, 0);
                editor.putLong("show_time", System.currentTimeMillis());
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("dsa", "111");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().preloadAds(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        maybeShowInterstitial();
    }
}
