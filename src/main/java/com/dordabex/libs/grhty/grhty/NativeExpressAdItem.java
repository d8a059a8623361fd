/*
 * Holds one NativeExpressAdView together with a flag telling whether it has been displayed and the
 * time it was stored, so loaded views can be kept in a list.
 */
package com.dordabex.libs.grhty.grhty;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeExpressAdItem {

    private NativeExpressAdView ad;
    private boolean shown;
    /**
     * Boxed, so getTimestamp returns null until a value is set.
     */
    private Long timestamp;

    public NativeExpressAdItem() {
    }

    public boolean isShown() {
        return shown;
    }

    public NativeExpressAdView getAd() {
        return ad;
    }

    public void setAd(NativeExpressAdView ad) {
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
