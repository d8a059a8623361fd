/*
 * Holds one banner AdView plus whether it has been displayed and when it was loaded;
 * BannerAdManager builds one of these per loaded banner and queues it.
 */
package com.dordabex.libs.grhty.grhty;

import com.google.android.gms.ads.AdView;

public class BannerAdItem {

    private AdView ad;
    private boolean shown;
    /**
     * Boxed, so it stays null until setTimestamp is called.
     */
    private Long timestamp;

    public BannerAdItem() {
    }

    public boolean isShown() {
        return shown;
    }

    public AdView getAd() {
        return ad;
    }

    public void setAd(AdView ad) {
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
