/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads): loads a batch of `count`
 * NativeAds, or reports onAdError for an empty placement. Callbacks are posted to the main
 * looper and read the listener when they run.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null) {
                        listener.onAdError(AdError.NO_FILL);
                    }
                    return;
                }
                ads.clear();
                next = 0;
                for (int i = 1; i <= count; i++) {
                    ads.add(new NativeAd(placementId, i, count));
                }
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /** Hands the loaded ads out in turn, starting again after the last; null before a load. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(next % ads.size());
        next++;
        return ad;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
