/*
 * Wraps one interstitial ad together with a shown flag and a load timestamp, so a loaded ad can be
 * kept in a list and checked later for age and use.
 */
package com.dordabex.libs.grhty.grhty;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdItem {

    private InterstitialAd ad;
    private boolean shown;
    /**
     * Boxed, so it is null until setTimestamp runs; getTimestamp can return null.
     */
    private Long timestamp;

    public InterstitialAdItem() {
    }

    public boolean isShown() {
        return shown;
    }

    public InterstitialAd getAd() {
        return ad;
    }

    public void setAd(InterstitialAd ad) {
        this.ad = ad;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
