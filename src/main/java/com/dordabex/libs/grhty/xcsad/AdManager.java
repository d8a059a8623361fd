/*
 * Acts as the single entry point that fans preloading out to every network manager, counts the ads
 * each manager has queued, and sends show requests to a network. Each show method reads a
 * comma-separated order string from StringTable, takes the entry at the given index and calls the
 * matching manager with that same index. Passing the index on lets FbNativeAdLoader, for one,
 * continue at the next index when it cannot show. Interstitial display is gated by a timestamp
 * kept in the interstitialAd preferences file. Every show method swallows exceptions, so a bad
 * config value or index shows nothing.
 */
package com.dordabex.libs.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dordabex.libs.grhty.qwdeqw.StringTable;

public class AdManager {
    /**
     * Created on the first getInstance call; every later call returns that same object.
     */
    private static AdManager instance = null;
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Sums both queues of each of the three interstitial managers by reading their public lists
     * directly, so the total reflects what is queued at the moment of the call.
     */
    public int getInterstitialCount() {
        return FbInterstitialManager.getInstance().ecpmAds.size() + FbInterstitialManager.getInstance().displayRateAds.size() +
                InterstitialAdManager.getInstance().ecpmAds.size() + InterstitialAdManager.getInstance().clickRateAds.size() +
                AdmobInterstitialManager.getInstance().ecpmAds.size() + AdmobInterstitialManager.getInstance().displayRateAds.size();
    }

    /**
     * Adds the two queues of each banner manager, read directly from their public lists.
     */
    public int getBannerCount() {
        return BannerAdManager.getInstance().primaryAds.size() + BannerAdManager.getInstance().secondaryAds.size() +
                BannerAdManager2.getInstance().adsForDefaultUnit.size() + BannerAdManager2.getInstance().adsForNewUnit.size();
    }

    /**
     * Each network switch must equal the exact string "1". Any other value, including null, skips
     * that whole group, because "1".equals(null) is false. Each manager is asked to fill both of
     * its queues.
     */
    public void preloadAds(Context mContext) {
        if ("1".equals(StringTable.getFacebookAdSwitch())) {
            FbNativeAdLoader.getInstance().loadFillRateAds(mContext);
            FbNativeAdLoader.getInstance().loadEcpmAds(mContext);

            FbInterstitialManager.getInstance().loadShowRateAd(mContext);
            FbInterstitialManager.getInstance().loadEcpmAd(mContext);
        }

        // The Google group covers five managers: native, both banner managers and both
        // interstitial managers.
        if ("1".equals(StringTable.getGoogleAdSwitch())) {
            AdmobNativeAdManager.getInstance().preloadClickRateAd(mContext);
            AdmobNativeAdManager.getInstance().preloadEcpmAd(mContext);

            BannerAdManager.getInstance().loadSecondaryBanner(mContext);
            BannerAdManager.getInstance().loadPrimaryBanner(mContext);
            InterstitialAdManager.getInstance().loadClickRateAd(mContext);
            InterstitialAdManager.getInstance().loadEcpmAd(mContext);

            BannerAdManager2.getInstance().loadDefaultBanner(mContext);
            BannerAdManager2.getInstance().loadNewBanner(mContext);
            AdmobInterstitialManager.getInstance().loadShowRateAd(mContext);
            AdmobInterstitialManager.getInstance().loadEcpmAd(mContext);

            NativeAdManager.getInstance().loadClickRateAd(mContext);
            NativeAdManager.getInstance().loadEcpmAd(mContext);
        }
    }

    /**
     * startIndex selects one entry of the comma-separated list from getInterstitialOrder(). The entry
     * names the network: "1", "2" or "3"; unknown entries do nothing. startIndex is passed on to
     * the chosen manager.
     */
    public void showInterstitial(Context mContext, int startIndex) {
        try {
            // A missing show_time key yields 0, so the time gate below passes on the first call.
            SharedPreferences sp = mContext.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            Long interstitialAdTime = sp.getLong("show_time", 0L);

            // The interval setting is in seconds. With "30", the limit is 30000 ms, so a call
            // 20000 ms after the stored time shows nothing. A non-numeric setting throws
            // NumberFormatException, which the catch swallows.
            if (Math.abs(System.currentTimeMillis() - interstitialAdTime) > Integer.valueOf(StringTable.getInterstitialIntervalSeconds()) * 1000) {
                // Entries are trimmed before matching, so "2, 1" works. With order "2,1,3" and
                // startIndex 0, the entry is "2" and InterstitialAdManager is called.
                String[] items = StringTable.getInterstitialOrder().split(",");

                // A negative startIndex passes this check but throws on the array access, which
                // the catch below ignores.
                if (startIndex < items.length) {
                    Log.d("show_ad_all", "插屏广告 case: " + items[startIndex].trim());

                    switch (items[startIndex].trim()) {
                        case "1":
                            // A null package name is passed because this variant has no app to
                            // launch afterwards.
                            FbInterstitialManager.getInstance().showAd(mContext, startIndex, null);
                            break;
                        case "2":
                            InterstitialAdManager.getInstance().showAd(mContext, startIndex, null);
                            break;
                        case "3":
                            AdmobInterstitialManager.getInstance().showAd(mContext, startIndex, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    public void showInterstitialOrLaunch(Context mContext, int startIndex, String packageName) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            Long interstitialAdTime = sp.getLong("show_time", 0L);
            // Here the order is split before the time gate, unlike showInterstitial, but it is
            // only used inside the gate.
            String[] items = StringTable.getInterstitialOrder().split(",");

            if (Math.abs(System.currentTimeMillis() - interstitialAdTime) > Integer.valueOf(StringTable.getInterstitialIntervalSeconds()) * 1000) {
                if (startIndex < items.length) {
                    Log.v("oiu", "select item: " + items[startIndex]);

                    switch (items[startIndex].trim()) {
                        case "1":
                            FbInterstitialManager.getInstance().showAd(mContext, startIndex, packageName);
                            break;
                        case "2":
                            InterstitialAdManager.getInstance().showAd(mContext, startIndex, packageName);
                            break;
                        case "3":
                            AdmobInterstitialManager.getInstance().showAd(mContext, startIndex, packageName);
                            break;
                        // Entry "4" skips ads and opens the named app's launch intent, but only
                        // when packageName is non-empty.
                        case "4":
                            if (!TextUtils.isEmpty(packageName)) {
                                mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(packageName));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Native ads have no time gate, unlike interstitials. clickIndex picks an entry of
     * getNativeAdOrder(): "1" for the Facebook loader, "2" and "3" for the other managers. An
     * out-of-range index shows nothing.
     */
    public void showNativeAd(Context mContext, RelativeLayout itemLayout, int clickIndex) {
        try {
            String[] items = StringTable.getNativeAdOrder().split(",");

            if (clickIndex < items.length) {
                Log.d("show_ad_all", "原生广告 case: " + items[clickIndex].trim());
                switch (items[clickIndex].trim()) {
                    case "1":
                        FbNativeAdLoader.getInstance().showNativeAdAt(mContext, itemLayout, clickIndex, false);
                        break;
                    case "2":
                        AdmobNativeAdManager.getInstance().showAd(mContext, itemLayout, clickIndex, false);
                        break;
                    case "3":
                        NativeAdManager.getInstance().showAd(mContext, itemLayout, clickIndex, false);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Totals all six native queues across the three networks. FbNativeAdLoader.loadFillRateAds
     * stops loading once this reaches 3.
     */
    public int getNativeCount() {
        return FbNativeAdLoader.getInstance().ecpmAdItems.size() + FbNativeAdLoader.getInstance().adItems.size() +
                AdmobNativeAdManager.getInstance().ecpmAds.size() + AdmobNativeAdManager.getInstance().clickRateAds.size() +
                NativeAdManager.getInstance().ecpmAds.size() + NativeAdManager.getInstance().clickRateAds.size();
    }

    /**
     * Uses the getNativeAdEcpmOrder() list and passes true, so the Facebook loader falls back through
     * this method rather than showNativeAd. An empty or null list shows nothing.
     */
    public void showNativeAdEcpm(Context mContext, RelativeLayout itemLayout, int clickIndex) {
        try {
            // Empty or null order strings return before split, so no entry is chosen.
            if (!TextUtils.isEmpty(StringTable.getNativeAdEcpmOrder())) {
                String[] items = StringTable.getNativeAdEcpmOrder().split(",");
                if (clickIndex < items.length) {
                    switch (items[clickIndex].trim()) {
                        case "1":
                            FbNativeAdLoader.getInstance().showNativeAdAt(mContext, itemLayout, clickIndex, true);
                            break;
                        case "2":
                            AdmobNativeAdManager.getInstance().showAd(mContext, itemLayout, clickIndex, true);
                            break;
                        case "3":
                            NativeAdManager.getInstance().showAd(mContext, itemLayout, clickIndex, true);
                            break;
                        // "4" is accepted but shows nothing, the same as an unknown entry.
                        case "4":
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }
}
