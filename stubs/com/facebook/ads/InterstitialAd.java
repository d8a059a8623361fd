/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads): an interstitial. loadAd()
 * reports onAdLoaded, or onError for an empty placement; show() reports onInterstitialDisplayed
 * then onInterstitialDismissed. Callbacks are posted to the main looper and read the listener
 * when they run.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "StubFbInterstitialAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Success depends only on whether the placement id is empty, unlike the real SDK,
                // which requests an ad over the network.
                loaded = !TextUtils.isEmpty(placementId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "show() called before the ad loaded: " + placementId);
            return;
        }
        loaded = false;
        Log.d(TAG, "showing " + placementId);
        // No activity opens, unlike the real SDK: displayed and dismissed are posted back to back,
        // as if the user closed it at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
