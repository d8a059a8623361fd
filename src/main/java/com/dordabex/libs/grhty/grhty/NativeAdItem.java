/*
 * Pairs one NativeAd from the com.facebook.ads library with a shown flag and a load timestamp, so
 * loaded native ads can be queued and tracked.
 */
package com.dordabex.libs.grhty.grhty;

import com.facebook.ads.NativeAd;

public class NativeAdItem {

    private NativeAd ad;
    private boolean shown;
    /**
     * Boxed Long, so it reads null until setTimestamp is called.
     */
    private Long timestamp;

    public NativeAdItem() {
    }

    public boolean isShown() {
        return shown;
    }

    public NativeAd getAd() {
        return ad;
    }

    public void setAd(NativeAd ad) {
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
