/*
 * Keeps two caches of preloaded full-screen interstitial ads, ecpmAds filled from
 * AdConfig.pathInterstitialOne and clickRateAds from AdConfig.pathInterstitialTwo, and shows the
 * newest cached ad on request. Each load method starts an asynchronous request and adds the ad to
 * its list only once the ad reports loaded, inserting it at the front and then passing the list
 * through AdListFilter. showAd takes from ecpmAds first, then clickRateAds. When neither list
 * holds an ad, or the Google ad switch is "0", it hands the request to AdManager with the next
 * index of the interstitial fallback chain. All state lives in the singleton, so every caller of
 * getInstance sees the same lists.
 */
package com.dordabex.libs.grhty.xcsad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dordabex.libs.grhty.grhty.InterstitialAdItem;
import com.dordabex.libs.grhty.qwdeqw.AdConfig;
import com.dordabex.libs.grhty.qwdeqw.StringTable;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
    /**
     * Created on the first getInstance call and reused afterwards, since the field is static.
     */
    private static InterstitialAdManager instance = null;

    /**
     * Both lists are public and are reassigned to the filter results after each successful load,
     * so outside code should read the field each time rather than keep a reference to an older
     * list.
     */
    public List<InterstitialAdItem> clickRateAds = new ArrayList<>();
    public List<InterstitialAdItem> ecpmAds = new ArrayList<>();

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void loadClickRateAd(final Context context) {
        if (!TextUtils.isEmpty(AdConfig.pathInterstitialTwo)) {
            // A load may start only while AdManager reports fewer than 3 interstitials and this
            // list holds at most 5; at size 5 the check still passes, so the list can briefly
            // reach 6 before the filters run.
            if (AdManager.getInstance().getInterstitialCount() < 3
                    && clickRateAds.size() <= 5) {
                Log.d("ad_in_adx", "开始加载adx 点击率高的插屏,size: " + clickRateAds.size());
                InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(AdConfig.pathInterstitialTwo);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("ad_in_adx", "adx 点击率高的插屏加载失败： " + i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The count is checked again because the request is asynchronous and the
                        // count can differ from when it started; if the check fails, the loaded ad
                        // is dropped and never cached.
                        if (AdManager.getInstance().getInterstitialCount() < 3
                                && interstitialAd != null && interstitialAd.isLoaded()) {
                            InterstitialAdItem item = new InterstitialAdItem();
                            item.setTimestamp(System.currentTimeMillis());
                            item.setShown(false);
                            item.setAd(interstitialAd);
                            // Prepending keeps the newest ad at index 0, which is the one showAd
                            // takes.
                            clickRateAds.add(0, item);
                            clickRateAds = AdListFilter.filterRecentInterstitials(clickRateAds);
                            clickRateAds = AdListFilter.filterUnusedInterstitials(clickRateAds);
                            Log.d("ad_in_adx", "adx 点击率高的插屏加载成功,size: " + clickRateAds.size());
                        }
                    }
                });
            }
        }
    }

    public void loadEcpmAd(final Context context) {
        if (!TextUtils.isEmpty(AdConfig.pathInterstitialOne)) {
            // Unlike the click-rate loader, this one does not consult AdManager's count; it only
            // needs fewer than 2 cached ads.
            if (ecpmAds.size() < 2 && ecpmAds.size() <= 5) {
                Log.d("ad_in_adx", "开始加载adx ecpm高的插屏,size: " + ecpmAds.size());
                InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(AdConfig.pathInterstitialOne);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("ad_in_adx", "adx ecpm高的插屏加载失败： " + i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The size is rechecked for requests already in flight: with one cached
                        // ad, two calls both start requests, the first load brings the list to 2,
                        // and the second callback sees 2 and discards its ad.
                        if (ecpmAds.size() < 2
                                && interstitialAd != null && interstitialAd.isLoaded()) {
                            InterstitialAdItem item = new InterstitialAdItem();
                            item.setTimestamp(System.currentTimeMillis());
                            item.setShown(false);
                            item.setAd(interstitialAd);
                            ecpmAds.add(0, item);
                            ecpmAds = AdListFilter.filterRecentInterstitials(ecpmAds);
                            ecpmAds = AdListFilter.filterUnusedInterstitials(ecpmAds);
                            Log.d("ad_in_adx", "adx ecpm高的插屏加载成功,size: " + ecpmAds.size());
                        }
                    }
                });
            }
        }
    }

    /**
     * startIndex is this source's position in the fallback chain. The chain length is the number of
     * comma-separated entries in getInterstitialOrder(), and handing over to startIndex + 1 only happens
     * while a later entry exists. For example, "a,b,c" gives length 3, so it falls through at
     * startIndex 0 and 1 and stops at 2. A non-empty packageName makes the next source launch that
     * package after its ad.
     */
    public void showAd(final Context context, final int startIndex,final String packageName) {
        if ("0".equals(StringTable.getGoogleAdSwitch())) {
            // cached ads disabled: hand over to the next source in the chain
            if(TextUtils.isEmpty(packageName)){
                if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                    AdManager.getInstance().showInterstitial(context, startIndex + 1);
                }
            }else {
                if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                    AdManager.getInstance().showInterstitialOrLaunch(context, startIndex + 1, packageName);
                }
            }
        } else {
            // ecpmAds has priority, and clickRateAds is consulted only when ecpmAds is empty or
            // its first entry is null.
            if (ecpmAds != null && ecpmAds.size() > 0 && ecpmAds.get(0) != null) {
                ecpmAds.get(0).getAd().show();
                // The close listener replaces the loader's listener and is set right after show();
                // on close it launches packageName if one was given and it has a launcher entry.
                ecpmAds.get(0).getAd().setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.v("oiu","close1");
                        if(!TextUtils.isEmpty(packageName)){
                            Log.v("oiu","adx1");
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                // The item is marked shown and removed from the front so a later call does not
                // take it again; the close listener above keeps its own reference to context and
                // packageName.
                ecpmAds.get(0).setShown(true);
                ecpmAds.remove(0);

                // Each successful show stamps the current time under show_time in the
                // interstitialAd preferences file; apply writes it to disk asynchronously.
                SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putLong("show_time", System.currentTimeMillis());
                et.apply();
            } else if (clickRateAds != null && clickRateAds.size() > 0 && clickRateAds.get(0) != null) {
                // This branch follows the same sequence as the ecpm branch: show, swap in the
                // close listener, mark the item shown, remove it from the front, and record the
                // show time.
                clickRateAds.get(0).getAd().show();
                clickRateAds.get(0).getAd().setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        Log.v("oiu","close2");
                        if(!TextUtils.isEmpty(packageName)){
                            Log.v("oiu","adx2");
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }

                    }
                });
                clickRateAds.get(0).setShown(true);
                clickRateAds.remove(0);

                SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putLong("show_time", System.currentTimeMillis());
                et.apply();
            } else {
                // With both lists empty, the fallback mirrors the switch-off branch. With order
                // "a,b" and startIndex 0, it passes to index 1; at index 1 nothing is shown.
                if(TextUtils.isEmpty(packageName)){
                    if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                        AdManager.getInstance().showInterstitial(context, startIndex + 1);
                    }
                }else {
                    if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                        AdManager.getInstance().showInterstitialOrLaunch(context, startIndex + 1, packageName);
                    }
                }

            }
        }
    }
}
