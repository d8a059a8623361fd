/*
 * Shows AdMob native express ads inside a caller's RelativeLayout, using cached ads first and a
 * live load as the fallback. showAd checks the Google ad switch, then takes the first cached view
 * from ecpmAds, then from clickRateAds, and otherwise calls loadAdIntoLayout, which tries
 * pathNativeOne, then pathNativeTwo, then passes the next index to AdManager. preloadEcpmAd and
 * preloadClickRateAd fill the two caches, newest first, and pass each list through AdListFilter.
 * The adView field is replaced on every display and live load, and videoController on every load,
 * preloads included. Each successful display stores the current time under "show_native_ad_time"
 * in the "native_ad" preferences.
 */
package com.dordabex.libs.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.libs.libs.R;
import com.dordabex.libs.grhty.grhty.NativeExpressAdItem;
import com.dordabex.libs.grhty.qwdeqw.AdConfig;
import com.dordabex.libs.grhty.qwdeqw.DeviceUtil;
import com.dordabex.libs.grhty.qwdeqw.StringTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance that holds both ad caches, so ads preloaded by one caller can be shown
 * through another.
 */
public class AdmobNativeAdManager {
    /**
     * Controller of the view most recently built in any load path, preloads included; the
     * callbacks given to it only call super.
     */
    private VideoController videoController;
    /**
     * View most recently placed or being loaded for display. After a first-unit failure in
     * loadAdIntoLayout, it points to the second-unit view.
     */
    private NativeExpressAdView adView;

    //点击率高的原生广告
    public List<NativeExpressAdItem> clickRateAds = new ArrayList<>();
    //ecpm高的原生广告
    public List<NativeExpressAdItem> ecpmAds = new ArrayList<>();

    private static AdmobNativeAdManager instance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so the
     * public lists live as long as the process.
     */
    public static AdmobNativeAdManager getInstance(){
        if (instance==null){
            instance = new AdmobNativeAdManager();
        }
        return instance;
    }

    /**
     * Builds a new view, starts its load and attaches it to frameLayout and layout at once, before
     * the load finishes. layout, set to GONE by showAd, only becomes visible in onAdLoaded. index
     * and showEcpm are used only when both ad units fail.
     */
    private void loadAdIntoLayout(Context context, RelativeLayout layout, int index, boolean showEcpm, FrameLayout frameLayout) {
        adView = new NativeExpressAdView(context);
        Display display = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Screen width in pixels is converted with DeviceUtil.pxToDp, minus 20. For example, a
        // result of 360 gives a width of 340, which is inside the 280 to 1200 range and stays
        // unchanged.
        int width = DeviceUtil.pxToDp(context, outMetrics.widthPixels, 0) - 20;
        if (width < 280) {
            width = 280;
        } else if (width > 1200) {
            width = 1200;
        }
        // Height follows the width at a 159:320 ratio minus 20, using integer division, then is
        // clamped to 250..1200. For example, width=1200 gives 1200*159/320 = 596, minus 20 = 576.
        // width=400 gives 198 - 20 = 178, which is raised to 250. The 250 floor applies for every
        // width below 544.
        int height = width * 159 / 320 - 20;
        if (height < 250) {
            height = 250;
        } else if (height > 1200) {
            height = 1200;
        }
        // AdSize takes dp values, so the view asks for the clamped width and height computed
        // above.
        AdSize adSize = new AdSize(width, height);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The first unit is the same one that preloadEcpmAd caches from.
        adView.setAdUnitId(AdConfig.pathNativeOne);
        adView.setAdSize(adSize);
        // Video creatives start muted.
        VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
        adView.setVideoOptions(options);
        videoController = adView.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On failure of the first unit, a second view is built with the same size
                // computation and unit pathNativeTwo. The first view is removed from the frame
                // when the second one is attached.
                super.onAdFailedToLoad(i);

                //原生广告加载失败，换用第二个广告位重新加载
                adView = new NativeExpressAdView(context);
                Display display = ((WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int width = DeviceUtil.pxToDp(context, outMetrics.widthPixels, 0) - 20;
                if (width < 280) {
                    width = 280;
                } else if (width > 1200) {
                    width = 1200;
                }
                // Recomputed exactly as above, so both units request the same dimensions.
                int height = width * 159 / 320 - 20;
                if (height < 250) {
                    height = 250;
                } else if (height > 1200) {
                    height = 1200;
                }
                AdSize adSize = new AdSize(width, height);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(AdConfig.pathNativeTwo);
                adView.setAdSize(adSize);
                VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
                adView.setVideoOptions(options);
                videoController = adView.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Moves to the next index only while one remains in the comma-separated
                        // list from StringTable.getNativeAdOrder(). After the last entry, nothing
                        // else is tried and layout stays as it was.
                        if (index < StringTable.getNativeAdOrder().split(",").length - 1) {
                            // showEcpm picks which AdManager entry point is retried, so the retry
                            // stays on the same kind of ad list as the original call.
                            if (showEcpm) {
                                AdManager.getInstance().showNativeAdEcpm(context, layout, index + 1);
                            } else {
                                AdManager.getInstance().showNativeAd(context, layout, index + 1);
                            }
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        // The layout is made visible only after the fallback ad has loaded.
                        layout.setVisibility(View.VISIBLE);
                        SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Milliseconds since the epoch. Each display overwrites the value, so only
                        // the latest time is kept.
                        editor.putLong("show_native_ad_time", System.currentTimeMillis());
                        editor.apply();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                // The load starts first, then the frame is cleared, the view is detached from any
                // parent and put into the frame, and the frame replaces all children of layout.
                adView.loadAd(adRequest);
                frameLayout.removeAllViews();
                // A view that still has a parent cannot be added to another container. Note that
                // removeAllViews clears every child of that parent, not only this view.
                ViewGroup viewgroup = (ViewGroup) adView.getParent();
                if (viewgroup != null) {
                    viewgroup.removeAllViews();
                }
                frameLayout.addView(adView);
                layout.removeAllViews();
                layout.addView(frameLayout);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shown only once the first-unit ad has loaded. The time is recorded the same way
                // as in the fallback path.
                layout.setVisibility(View.VISIBLE);
                SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The attach order matches the fallback path. On failure, the fallback replaces this view
        // in frameLayout and replaces frameLayout in layout again.
        adView.loadAd(adRequest);
        frameLayout.removeAllViews();
        ViewGroup viewgroup = (ViewGroup) adView.getParent();
        if (viewgroup != null) {
            viewgroup.removeAllViews();
        }
        frameLayout.addView(adView);
        layout.removeAllViews();
        layout.addView(frameLayout);
    }

    //预加载点击率高的原生广告
    public void preloadClickRateAd(Context context) {
        // An empty pathNativeTwo turns click-rate preloading off. It is also the unit used by the
        // live fallback.
        if (!TextUtils.isEmpty(AdConfig.pathNativeTwo)) {

            //原生广告计数小于3且缓存不超过5个时才加载
            int nativeCount = AdManager.getInstance().getNativeCount();
            if(nativeCount<3){
                // A size of 5 still passes, so a sixth entry can be requested. Pending loads are
                // not counted, so repeated calls before any load finishes can each start a
                // request.
                if (clickRateAds.size() <= 5) {
                    Log.d("ad_native_adx","开始加载adx 点击率高的原生,size: "+clickRateAds.size());
                    // Local view that shadows the adView field, so preloading leaves the displayed
                    // view alone. videoController below is still the shared field.
                    NativeExpressAdView adView = new NativeExpressAdView(context);
                    Display display = ((WindowManager) context.getSystemService(
                            Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    int width = DeviceUtil.pxToDp(context, outMetrics.widthPixels, 0) - 20;
                    if (width < 280) {
                        width = 280;
                    } else if (width > 1200) {
                        width = 1200;
                    }
                    int height = width * 159 / 320 - 20;
                    if (height < 250) {
                        height = 250;
                    } else if (height > 1200) {
                        height = 1200;
                    }
                    AdSize adSize = new AdSize(width, height);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdUnitId(AdConfig.pathNativeTwo);
                    adView.setAdSize(adSize);
                    VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
                    adView.setVideoOptions(options);
                    videoController = adView.getVideoController();
                    videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // A failed preload is only logged; nothing retries it.
                            Log.d("ad_native_adx", "adx 点击率高的原生加载失败： " + i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // The count is checked again when the ad arrives, since it may have
                            // changed during the load. At 3 or more, the loaded view is dropped
                            // instead of cached.
                            if(AdManager.getInstance().getNativeCount()<3){
                                NativeExpressAdItem item = new NativeExpressAdItem();
                                item.setAd(adView);
                                item.setShown(false);
                                item.setTimestamp(System.currentTimeMillis());
                                // Inserted at the front, so showAd's get(0) takes the newest ad.
                                // The field is then reassigned to the result of filterRecent
                                // followed by filterUnused, in that order.
                                clickRateAds.add(0,item);
                                clickRateAds = AdListFilter.filterRecent(clickRateAds);
                                clickRateAds = AdListFilter.filterUnused(clickRateAds);
                                Log.d("ad_native_adx","adx 点击率高的原生加载成功,size: "+clickRateAds.size());
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    adView.loadAd(adRequest);
                }
            }
        }
    }

    /**
     * Entry point for a slot. index is a position in StringTable.getNativeAdOrder() and is passed
     * on when this manager has nothing to show.
     */
    public void showAd(Context context, RelativeLayout relativeLayout, int index, boolean showEcpm) {
        // A null layout ends the call without moving on to the next index.
        if (relativeLayout == null)
            return;
        // When the Google ad switch is "0", nothing is shown here. Control passes straight to the
        // next index through AdManager, and stops after the last entry of the native ad order.
        if ("0".equals(StringTable.getGoogleAdSwitch())) {
            if (index < StringTable.getNativeAdOrder().split(",").length - 1) {
                if (showEcpm) {
                    AdManager.getInstance().showNativeAdEcpm(context, relativeLayout, index + 1);
                } else {
                    AdManager.getInstance().showNativeAd(context, relativeLayout, index + 1);
                }
            }
        } else {
            // The slot is hidden until an ad is attached or loaded.
            relativeLayout.setVisibility(View.GONE);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false, so the frame joins relativeLayout only inside one
            // of the branches below.
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.adx_native_view, relativeLayout,false);

            //显示第一个缓存的ecpm广告
            if(ecpmAds!=null && ecpmAds.size()>0 && ecpmAds.get(0)!=null){
                // The ecpm cache is preferred. The click-rate cache is used only if this list is
                // empty or its first entry is null, and a null first entry stays in place.
                relativeLayout.setVisibility(View.VISIBLE);
                frameLayout.removeAllViews();
                // The field now refers to the cached view.
                adView = ecpmAds.get(0).getAd();
                // A cached view may still be inside the container of an earlier display; clearing
                // that container frees it for the new frame.
                ViewGroup viewgroup = (ViewGroup) adView.getParent();
                if (viewgroup != null) {
                    viewgroup.removeAllViews();
                }
                frameLayout.addView(adView);
                // Replaces the listener set during preloading, so that preload callback no longer
                // adds this view to a cache on a later load event.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                relativeLayout.removeAllViews();
                relativeLayout.addView(frameLayout);
                // The entry is flagged as shown and then removed, so each cached ad is displayed
                // at most once from this list.
                ecpmAds.get(0).setShown(true);
                ecpmAds.remove(0);

                SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
                // Returning here skips the live load, because the slot already holds an ad.
                return;
            }

            //显示第一个缓存的点击率高的广告
            if(clickRateAds!=null && clickRateAds.size()>0 && clickRateAds.get(0)!=null){
                relativeLayout.setVisibility(View.VISIBLE);
                frameLayout.removeAllViews();
                // Same steps as the ecpm branch, taken from the click-rate cache.
                adView = clickRateAds.get(0).getAd();
                ViewGroup viewgroup = (ViewGroup) adView.getParent();
                if (viewgroup != null) {
                    viewgroup.removeAllViews();
                }
                frameLayout.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                relativeLayout.removeAllViews();
                relativeLayout.addView(frameLayout);
                clickRateAds.get(0).setShown(true);
                // Removing the shown entry lowers clickRateAds.size(), which lets
                // preloadClickRateAd fill the list again.
                clickRateAds.remove(0);

                SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
                return;
            }

            // Neither cache had a usable entry, so a live load is started. index and showEcpm are
            // passed on for the final fallback.
            loadAdIntoLayout(context, relativeLayout, index, showEcpm, frameLayout);
        }
    }

    //预加载ecpm高的原生广告
    public void preloadEcpmAd(Context context) {
        // An empty pathNativeOne turns ecpm preloading off.
        if (!TextUtils.isEmpty(AdConfig.pathNativeOne)) {

            //缓存少于2个时才加载
            if(ecpmAds.size()<2){
                // Also used by the click-rate preload; here the check above already keeps the size
                // below 2.
                if (ecpmAds.size() <= 5) {
                    Log.d("ad_native_adx","开始加载adx ecpm高的原生,size: "+ecpmAds.size());
                    // Local view, as in preloadClickRateAd, so the displayed adView field is not
                    // touched.
                    NativeExpressAdView adView = new NativeExpressAdView(context);
                    Display display = ((WindowManager) context.getSystemService(
                            Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    int width = DeviceUtil.pxToDp(context, outMetrics.widthPixels, 0) - 20;
                    if (width < 280) {
                        width = 280;
                    } else if (width > 1200) {
                        width = 1200;
                    }
                    int height = width * 159 / 320 - 20;
                    if (height < 250) {
                        height = 250;
                    } else if (height > 1200) {
                        height = 1200;
                    }
                    AdSize adSize = new AdSize(width, height);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdUnitId(AdConfig.pathNativeOne);
                    adView.setAdSize(adSize);
                    VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
                    adView.setVideoOptions(options);
                    videoController = adView.getVideoController();
                    videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // As with click-rate preloads, a failure is only logged.
                            Log.d("ad_native_adx", "adx ecpm高的原生加载失败： " + i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Checked again on arrival. If two loads started while the size was 1
                            // and both succeed, the second one finds the size at 2 and is dropped.
                            if (ecpmAds.size()<2) {
                                NativeExpressAdItem item = new NativeExpressAdItem();
                                item.setAd(adView);
                                item.setShown(false);
                                item.setTimestamp(System.currentTimeMillis());
                                // Newest first, matching how showAd takes index 0. The list is
                                // then reassigned to the filtered result.
                                ecpmAds.add(0,item);
                                ecpmAds = AdListFilter.filterRecent(ecpmAds);
                                ecpmAds = AdListFilter.filterUnused(ecpmAds);
                                Log.d("ad_native_adx","adx ecpm高的原生加载成功,size: "+ecpmAds.size());
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    adView.loadAd(adRequest);
                }
            }
        }
    }
}
