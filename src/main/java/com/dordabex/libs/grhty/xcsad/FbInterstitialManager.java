/*
 * Manages Facebook Audience Network interstitials in two caches, one for eCPM and one for display
 * rate. They are loaded only when DeviceUtil.isSocialAppInstalled(context, 0) is true and the
 * matching placement id is set. Loads are asynchronous: onAdLoaded pushes the ad to the front of
 * its list, and the eCPM list never grows past two. showAd shows the head of the eCPM list, else
 * the display-rate list, stamps the show time, may reopen a result activity after 2500 ms, and
 * launches a given package. With nothing cached or the network turned off, it passes to AdManager
 * for the next slot in the interstitial order.
 */
package com.dordabex.libs.grhty.xcsad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dordabex.libs.grhty.qwdeqw.AdConfig;
import com.dordabex.libs.grhty.qwdeqw.DeviceUtil;
import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.dordabex.libs.outactivity.OPhoneStateSimpleActivity;
import com.dordabex.libs.outactivity.SpAccelerateResultActivity;
import com.dordabex.libs.outactivity.UCleanResultSimpleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Fb 插页广告管理器
 */
public class FbInterstitialManager {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static FbInterstitialManager instance = null;

    public static FbInterstitialManager getInstance() {
        if (instance == null) {
            instance = new FbInterstitialManager();
        }

        return instance;
    }

    //缓存的数据
    public List<InterstitialAd> displayRateAds = new ArrayList<>();//展示率高的插屏
    /**
     * Ads are cached as raw InterstitialAd objects without timestamps or shown flags, so unlike
     * the AdMob items they are never aged out.
     */
    public List<InterstitialAd> ecpmAds = new ArrayList<>();//ecpm高的插屏
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * that thread must have one. The delayed result-page reopen runs there.
     */
    private Handler handler = new Handler();

    //加载ecpm高的插屏  Fb持有两个
    public void loadEcpmAd(final Context context) {
        // Any exception during setup or loadAd is swallowed, so a failed start just leaves the
        // cache unchanged.
        try {


            // A load starts only when the social-app check passes, placementIdFour is set and
            // fewer than two eCPM ads are cached. Unlike the other loaders, this one does not
            // consult AdManager's interstitial count.
            if (!DeviceUtil.isSocialAppInstalled(context, 0) || TextUtils.isEmpty(AdConfig.placementIdFour) ||ecpmAds.size() >= 2 ||ecpmAds.size() > 10) {
                return;
            }
            final InterstitialAd interstitialAd = new InterstitialAd(context, AdConfig.placementIdFour);
            // Set a listener to get notified on changes or when the user interact with the ad.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.v("ad_inter_fb", "ecpm高的加载失败: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.v("ad_inter_fb", "ecpm高的加载成功 ");
                    // The size is checked again on arrival, so overlapping requests cannot push
                    // the cache past two. An ad that arrives when the cache is full is not stored.
                    if (ecpmAds.size() < 2) {
                        if (interstitialAd != null) {
                            ecpmAds.add(0, interstitialAd);//放入缓存集合中
                        }
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            interstitialAd.loadAd();
        }catch (Exception e){

        }
    }

    //显示ecpm高的插屏 / 展示率高的插屏  如果都没有  就轮转显示下一个位置的广告
    public void showAd(final Context context, final int startIndex, final String packageName) {

        //不满足显示条件时不显示Fb插屏，轮转显示下一个位置的广告
        if (!DeviceUtil.isSocialAppInstalled(context, 0)) {
            // The social-app check fails, so control skips to the next slot in the interstitial
            // order as in the AdMob manager. showInterstitialOrLaunch is used when a package is to
            // be opened.
            if (TextUtils.isEmpty(packageName)) {
                if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                    AdManager.getInstance().showInterstitial(context, startIndex + 1); // 如果当前的广告位置不是最后的值，那么就执行轮转显示下一个位置的广告
                }
            } else {
                if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                    AdManager.getInstance().showInterstitialOrLaunch(context, startIndex + 1, packageName);
                }
            }
            return;
        } else {
            //开关为0时不显示Fb插屏，轮转显示下一个位置的广告
            if ("0".equals(StringTable.getFacebookAdSwitch())) {
                // A Facebook switch value of "0" triggers the same hand-off to the next slot.
                if (TextUtils.isEmpty(packageName)) {
                    if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                        AdManager.getInstance().showInterstitial(context, startIndex + 1); // 如果当前的广告位置不是最后的值，那么就执行轮转显示下一个位置的广告
                    }
                } else {
                    if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                        AdManager.getInstance().showInterstitialOrLaunch(context, startIndex + 1, packageName);
                    }
                }
                return;
            }
        }




        //优先显示ecpm高的Fb插屏
        if (ecpmAds != null && ecpmAds.size() > 0) {
            // If the head entry is null, the method ends without showing anything or moving on,
            // and that entry stays at the front.
            if (ecpmAds.get(0) != null) {
                ecpmAds.get(0).show();
                // The ad is removed right after show(), so each cached ad is shown at most once
                // through this method.
                ecpmAds.remove(0);
                SharedPreferences preferences = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("show_time", System.currentTimeMillis());
                editor.apply();

                // When the reopen switch is "1", the matching result activity is started again in
                // a new task 2500 ms later. The context is tested against the three result
                // activities in turn, and any other context starts nothing.
                if ("1".equals(StringTable.getReopenResultPageSwitch())){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if( context instanceof  SpAccelerateResultActivity){
                                Intent resultIntent = new Intent(context, SpAccelerateResultActivity.class);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(resultIntent);

                            }else if(context instanceof  UCleanResultSimpleActivity){
                                Intent resultClean = new Intent(context, UCleanResultSimpleActivity.class);
                                resultClean.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(resultClean);
                            }else if (context instanceof OPhoneStateSimpleActivity){
                                Intent intentBattery = new Intent(context, OPhoneStateSimpleActivity.class);
                                intentBattery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentBattery);

                            }

                        }
                    }, 2500);

                }

                // The package is launched straight after show(), not on dismissal. The AdMob
                // manager instead waits for onAdClosed.
                if (!TextUtils.isEmpty(packageName)) {
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }

        } else if (displayRateAds != null && displayRateAds.size() > 0) {
            // This display-rate branch is reached only when the eCPM list is null or empty, and it
            // runs the same show, stamp, reopen and launch steps.
            if (displayRateAds.get(0) != null) {
                displayRateAds.get(0).show();
                displayRateAds.remove(0);
                SharedPreferences preferences = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("show_time", System.currentTimeMillis());
                editor.apply();
                if ("1".equals(StringTable.getReopenResultPageSwitch())){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if( context instanceof  SpAccelerateResultActivity){
                                Intent resultIntent = new Intent(context, SpAccelerateResultActivity.class);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(resultIntent);

                            }else if(context instanceof  UCleanResultSimpleActivity){
                                Intent resultClean = new Intent(context, UCleanResultSimpleActivity.class);
                                resultClean.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(resultClean);
                            }else if (context instanceof OPhoneStateSimpleActivity){
                                Intent intentBattery = new Intent(context, OPhoneStateSimpleActivity.class);
                                intentBattery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentBattery);

                            }

                        }
                    }, 2500);

                }
                if (!TextUtils.isEmpty(packageName)) {
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }

        } else {
            //如果是两个插屏都没有,就执行轮播
            Log.v("oiu", "package: " + packageName);
            // Neither cache holds an ad, so control moves to the next slot in the interstitial
            // order if startIndex is not already the last one.
            if (TextUtils.isEmpty(packageName)) {
                if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                    AdManager.getInstance().showInterstitial(context, startIndex + 1); // 如果当前的广告位置不是最后的值，那么就执行轮转显示下一个位置的广告
                }
            } else {
                if (startIndex < StringTable.getInterstitialOrder().split(",").length - 1) {
                    AdManager.getInstance().showInterstitialOrLaunch(context, startIndex + 1, packageName);
                }
            }
        }

    }

    //加载展示率高的插屏  Fb持有3个
    public void loadShowRateAd(final Context context) {
        try {


            // A load starts only when the social-app check passes, placementIdOne is set,
            // AdManager reports fewer than three interstitials and the cache holds at most 10 ads.
            if (!DeviceUtil.isSocialAppInstalled(context, 0) || TextUtils.isEmpty(AdConfig.placementIdOne)||AdManager.getInstance().getInterstitialCount() >= 3 || displayRateAds.size() > 10) {
                return;
            }
            final InterstitialAd interstitialAd = new InterstitialAd(context, AdConfig.placementIdOne);
            // Set a listener to get notified on changes or when the user interact with the ad.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.v("ad_inter_fb", "展示率高的加载失败 " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.v("ad_inter_fb", "展示率高的加载成功 ");
                    // The AdManager count is checked again on arrival, and the ad is kept only
                    // while it is below three. This list has no size cap other than the
                    // request-time gate.
                    if(AdManager.getInstance().getInterstitialCount() < 3){
                        if (interstitialAd != null) {
                            displayRateAds.add(0, interstitialAd);//放入缓存集合中
                        }
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            interstitialAd.loadAd();
        }catch (Exception e){

        }

    }

}
