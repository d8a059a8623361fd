/*
 * Manages native express ads for a caller's RelativeLayout slot. Two loaders preload
 * NativeExpressAdView instances into ecpmAds (unit AdConfig.pathNativeOne) and clickRateAds (unit
 * AdConfig.extraD). showAd moves the newest cached view into an inflated adx_native_view container
 * inside the slot, using cached ecpm ads first and then click-rate ads. With both lists empty,
 * createAdView builds and loads a fresh view on the spot, keeping the slot hidden until that load
 * succeeds and passing to the next entry of the native fallback chain if it fails. When the Google
 * ad switch is "0", showAd goes straight to the next chain entry through AdManager. The
 * singleton's lists, adView and videoController are shared by every caller.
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

public class NativeAdManager {
    private static NativeAdManager instance = null;
    /**
     * Holds whichever view was most recently placed by showAd or built by createAdView; each of
     * those calls overwrites it.
     */
    private NativeExpressAdView adView;
    /**
     * Overwritten by every loader and by createAdView, so it refers to the controller of the
     * latest view set up, which is not necessarily the one on screen.
     */
    private VideoController videoController;

    /**
     * Like the interstitial caches, these public lists are reassigned to the filter results on
     * each successful load, so read the field fresh each time.
     */
    public List<NativeExpressAdItem> clickRateAds = new ArrayList<>();
    public List<NativeExpressAdItem> ecpmAds = new ArrayList<>();

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public void loadClickRateAd(final Context context) {
        if (!TextUtils.isEmpty(AdConfig.extraD)) {
            // The gate allows fewer than 3 natives counted by AdManager and at most 5 cached, so a
            // load may still start at size 5.
            if (AdManager.getInstance().getNativeCount() < 3
                    && clickRateAds.size() <= 5) {
                Log.d("ad_native_admob", "开始加载admob 点击率高的原生,size: " + clickRateAds.size());
                final NativeExpressAdView nativeAdView = new NativeExpressAdView(context);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                // ad width clamped to 280..1200, height derived from it and clamped to 250..1200
                int width = DeviceUtil.pxToDp(context, dm.widthPixels, 0) - 20;
                // For example, a converted width of 360 gives 340, which is kept, while 250 gives
                // 230, which is raised to 280.
                if (width < 280) {
                    width = 280;
                } else if (width > 1200) {
                    width = 1200;
                }
                // Integer arithmetic, so width*159 is truncated by /320 before 20 is subtracted.
                int height = width * 159 / 320 - 20;
                // Width 340 gives 54060 / 320 = 168, minus 20 is 148, raised to 250. Only widths
                // from 544 up clear the floor (544 * 159 / 320 = 270, minus 20 = 250), and width
                // 1200 gives 596 - 20 = 576.
                if (height < 250) {
                    height = 250;
                } else if (height > 1200) {
                    height = 1200;
                }
                AdSize adSize = new AdSize(width, height);

                AdRequest adRequest = new AdRequest.Builder().build();
                nativeAdView.setAdUnitId(AdConfig.extraD);
                nativeAdView.setAdSize(adSize);
                nativeAdView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
                // The controller and its end-of-video callback are set up before the request; the
                // callback only calls the superclass.
                videoController = nativeAdView.getVideoController();
                videoController.setVideoLifecycleCallbacks(
                        new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });
                nativeAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("ad_native_admob", "admob 点击率高的原生加载失败： " + i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Only the AdManager count is rechecked here, not the list size, so a load
                        // started at size 5 is still added before filtering.
                        if (AdManager.getInstance().getNativeCount() < 3) {
                            NativeExpressAdItem item = new NativeExpressAdItem();
                            item.setAd(nativeAdView);
                            item.setShown(false);
                            item.setTimestamp(System.currentTimeMillis());
                            clickRateAds.add(0, item);

                            // Items are prepended, then trimmed with filterRecent and
                            // filterUnused, the express-ad filters.
                            clickRateAds = AdListFilter.filterRecent(clickRateAds);
                            clickRateAds = AdListFilter.filterUnused(clickRateAds);
                            Log.d("ad_native_admob", "admob 点击率高的原生加载成功,size: " + clickRateAds.size());
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                // The request starts only after the unit, size, video options and listener are in
                // place, so this listener receives the result.
                nativeAdView.loadAd(adRequest);
            }
        }
    }

    /**
     * Used by showAd when nothing is cached. It builds a view from the AdConfig.extraD unit with
     * the same size rules as the loaders and places it in the slot immediately. Its listener then
     * either reveals the slot or continues the chain.
     */
    private void createAdView(final Context context, final RelativeLayout view, final int clickIndex,
                              final boolean isEcpmAd, final FrameLayout nativeAdContainer) {
        adView = new NativeExpressAdView(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = DeviceUtil.pxToDp(context, dm.widthPixels, 0) - 20;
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
        adView.setAdUnitId(AdConfig.extraD);
        adView.setAdSize(adSize);
        adView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
        videoController = adView.getVideoController();
        videoController.setVideoLifecycleCallbacks(
                new VideoController.VideoLifecycleCallbacks() {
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
                // On failure, passes to the next source in the chain whose length comes from
                // getNativeAdOrder() entries. isEcpmAd picks which loader entry point continues
                // the chain.
                if (clickIndex < StringTable.getNativeAdOrder().split(",").length - 1) {
                    // This is reached only while a later entry exists: with order "a,b,c",
                    // clickIndex 0 or 1 continues, and at 2 the failure ends the chain with the
                    // slot left GONE.
                    if (isEcpmAd) {
                        AdManager.getInstance().showNativeAdEcpm(context, view, clickIndex + 1);
                    } else {
                        AdManager.getInstance().showNativeAd(context, view, clickIndex + 1);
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
                // showAd set the slot to GONE, so it becomes visible only here, once the fresh ad
                // has content; the show time is stamped just as in the cached paths.
                view.setVisibility(View.VISIBLE);

                SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putLong("show_native_ad_time", System.currentTimeMillis());
                et.apply();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The view is attached to the container right after the load starts rather than after it
        // finishes; visibility of the slot is what hides it until then.
        adView.loadAd(adRequest);
        nativeAdContainer.removeAllViews();
        // A view can have only one parent, and Android throws when adding a child that still has
        // one, hence the detach. removeAllViews clears every child of that old parent, not just
        // the ad.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        nativeAdContainer.addView(adView);
        // The slot is emptied before the container goes in, so it holds only this container.
        view.removeAllViews();
        view.addView(nativeAdContainer);
    }

    /**
     * Returns immediately on a null view. A "0" Google ad switch skips caching and hands over to the
     * next chain entry. Otherwise view starts GONE and becomes visible when an ad is placed.
     */
    public void showAd(final Context context, final RelativeLayout view, final int clickIndex, final boolean isEcpmAd) {
        if (view == null) return;
        if ("0".equals(StringTable.getGoogleAdSwitch())) {
            // On this path nothing is inflated and the slot's visibility is left as it was.
            if (clickIndex < StringTable.getNativeAdOrder().split(",").length - 1) {
                if (isEcpmAd) {
                    AdManager.getInstance().showNativeAdEcpm(context, view, clickIndex + 1);
                } else {
                    AdManager.getInstance().showNativeAd(context, view, clickIndex + 1);
                }
            }
        } else {
            // The slot is hidden first so that, if neither list has an ad and the fresh load in
            // createAdView fails, it stays out of the layout.
            view.setVisibility(View.GONE);
            // The container is inflated with the slot as parent for layout parameters but not
            // attached. It is added to the slot by hand once the ad view is inside it.
            FrameLayout nativeAdContainer = (FrameLayout) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adx_native_view, view, false);

            if (ecpmAds != null && ecpmAds.size() > 0 && ecpmAds.get(0) != null) {
                view.setVisibility(View.VISIBLE);
                nativeAdContainer.removeAllViews();
                // The cached view is reused as it is; any earlier parent is detached first because
                // a view cannot have two parents.
                adView = ecpmAds.get(0).getAd();

                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                nativeAdContainer.addView(adView);
                // Replacing the listener drops the loader's one, whose onAdLoaded would otherwise
                // prepend this view to a list again if it reported another load.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                view.removeAllViews();
                view.addView(nativeAdContainer);
                // The item is marked shown and removed from the front so the next showAd takes the
                // next-newest ad. The show time is then stored under show_native_ad_time in the
                // native_ad preferences file.
                ecpmAds.get(0).setShown(true);
                ecpmAds.remove(0);

                SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putLong("show_native_ad_time", System.currentTimeMillis());
                et.apply();
            } else if (clickRateAds != null && clickRateAds.size() > 0 && clickRateAds.get(0) != null) {
                view.setVisibility(View.VISIBLE);
                nativeAdContainer.removeAllViews();
                adView = clickRateAds.get(0).getAd();

                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                nativeAdContainer.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                view.removeAllViews();
                view.addView(nativeAdContainer);
                clickRateAds.get(0).setShown(true);
                clickRateAds.remove(0);

                SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putLong("show_native_ad_time", System.currentTimeMillis());
                et.apply();
            } else {
                // nothing cached: load a fresh ad straight into the container
                createAdView(context, view, clickIndex, isEcpmAd, nativeAdContainer);
            }
        }
    }

    public void loadEcpmAd(final Context context) {
        // Same flow as loadClickRateAd, but with the AdConfig.pathNativeOne unit and the ecpmAds
        // list. The gate also uses the shared native count from AdManager.
        if (!TextUtils.isEmpty(AdConfig.pathNativeOne)) {

            if (AdManager.getInstance().getNativeCount() < 3
                    && ecpmAds.size() <= 5) {
                Log.d("ad_native_admob", "开始加载admob ecpm高的原生,size: " + ecpmAds.size());
                final NativeExpressAdView nativeAdView = new NativeExpressAdView(context);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                int width = DeviceUtil.pxToDp(context, dm.widthPixels, 0) - 20;
                if (width < 280) {
                    width = 280;
                } else if (width > 1200) {
                    width = 1200;
                }
                // The sizing is identical to the other two paths, so every native request asks for
                // the same dimensions on a given screen.
                int height = width * 159 / 320 - 20;
                if (height < 250) {
                    height = 250;
                } else if (height > 1200) {
                    height = 1200;
                }
                AdSize adSize = new AdSize(width, height);

                AdRequest adRequest = new AdRequest.Builder().build();
                nativeAdView.setAdUnitId(AdConfig.pathNativeOne);
                nativeAdView.setAdSize(adSize);
                nativeAdView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
                videoController = nativeAdView.getVideoController();
                videoController.setVideoLifecycleCallbacks(
                        new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });
                nativeAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("ad_native_admob", "admob ecpm高的原生加载失败： " + i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // As in the click-rate loader, only the AdManager count is checked again
                        // on load, and the new item goes to index 0 before filtering.
                        if (AdManager.getInstance().getNativeCount() < 3) {
                            NativeExpressAdItem item = new NativeExpressAdItem();
                            item.setAd(nativeAdView);
                            item.setShown(false);
                            item.setTimestamp(System.currentTimeMillis());
                            ecpmAds.add(0, item);

                            ecpmAds = AdListFilter.filterRecent(ecpmAds);
                            ecpmAds = AdListFilter.filterUnused(ecpmAds);
                            Log.d("ad_native_admob", "admob ecpm高的原生加载成功,size: " + ecpmAds.size());
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                nativeAdView.loadAd(adRequest);
            }
        }
    }
}
