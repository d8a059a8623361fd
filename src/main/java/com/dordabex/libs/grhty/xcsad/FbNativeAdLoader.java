/*
 * Keeps two queues of preloaded Facebook native ads, a fill-rate queue and an eCPM queue, each
 * refilled by its own load method and drained by the show methods. Loads are throttled by a
 * one-minute gap after a successful load and by longer back-offs after error codes 1001 and 1002,
 * and each queue keeps its own timestamps. The show methods inflate a layout into the caller's
 * container, bind the first queued ad (eCPM queue first), remove it from its queue and record the
 * show time in the native_ad preferences file. When nothing can be shown, showNativeAdAt hands
 * control back to AdManager at the next order index, while showSmallNativeAd falls back to a
 * banner.
 */
package com.dordabex.libs.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.libs.libs.R;
import com.dordabex.libs.grhty.grhty.NativeAdItem;
import com.dordabex.libs.grhty.qwdeqw.AdConfig;
import com.dordabex.libs.grhty.qwdeqw.DeviceUtil;
import com.dordabex.libs.grhty.qwdeqw.StringTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FbNativeAdLoader {
    private static FbNativeAdLoader instance = null;
    /**
     * Both stay null until a load succeeds, so the one-minute throttle never blocks the first load
     * of either queue. They are static, so they survive even if the instance field were replaced.
     */
    private static Long lastLoadTime;
    private static Long lastEcpmLoadTime;

    public static FbNativeAdLoader getInstance() {
        if (instance == null) {
            instance = new FbNativeAdLoader();
        }
        return instance;
    }

    /**
     * Newest ads sit at the head because loads insert at index 0. The lists are public so
     * AdManager can count them. Each successful load replaces both fields with the filtered lists
     * AdCacheFilter returns.
     */
    public List<NativeAdItem> adItems = new CopyOnWriteArrayList<>();
    public List<NativeAdItem> ecpmAdItems = new CopyOnWriteArrayList<>();

    /**
     * The layout and view fields are shared by both show methods and overwritten on every show
     * call, so they always point at the most recently inflated layout.
     */
    private LinearLayout adContainer;

    private ImageView iconView;
    private TextView titleView;
    private MediaView mediaView;
    private TextView socialContextView;
    private TextView bodyView;
    private Button ctaButton;

    /**
     * Upper bound on recent items in the fill-rate queue; maxEcpmQueueSize plays the same role for
     * the eCPM queue.
     */
    private int maxAdQueueSize = 40;
    /**
     * Starting at 0 puts these error times far in the past, so neither back-off blocks until the
     * matching error code arrives.
     */
    private long lastError1001Time = 0;
    private long lastError1002Time = 0;
    private int maxEcpmQueueSize = 40;
    private long lastEcpmError1001Time = 0;
    private long lastEcpmError1002Time = 0;

    /**
     * Requests a batch of fill-rate ads. Every gate below must pass; otherwise the call returns
     * without requesting anything.
     */
    public void loadFillRateAds(Context mContext) {
        try {
            boolean socialAppInstalled = DeviceUtil.isSocialAppInstalled(mContext, 0);
            // The cap of 3 uses AdManager.getNativeCount, which counts native ads of all three
            // networks, so ads queued by other managers can stop this load.
            if (socialAppInstalled && !TextUtils.isEmpty(AdConfig.placementIdOne) && AdManager.getInstance().getNativeCount() < 3) {
                // Loads only while the queue has fewer than 40 recent items and at most 5 unused
                // recent ones, as counted by AdCacheFilter.
                if (AdCacheFilter.countRecent(adItems) < maxAdQueueSize && AdCacheFilter.countUnusedRecent(adItems) <= 5) {
                    long currentTime = System.currentTimeMillis();
                    // Example: a successful load at time T blocks further loads until more than
                    // 60000 ms later, so a call at T+45s does nothing and one at T+61s proceeds.
                    if (lastLoadTime == null || Math.abs(currentTime - lastLoadTime) > 60 * 1000) {

                        // Error 1002 blocks loading for one hour and error 1001 for ten minutes.
                        // After a 1001 at T, a call at T+5min is skipped and one at T+11min
                        // proceeds, provided no 1002 came within the hour.
                        if (Math.abs(currentTime - lastError1002Time) > 60 * 60 * 1000) {
                            if (Math.abs(currentTime - lastError1001Time) > 10 * 60 * 1000) {

                                // Asks the SDK for up to 3 ads from placementIdOne in one request.
                                NativeAdsManager nativeAdsManager = new NativeAdsManager(mContext, AdConfig.placementIdOne, 3);
                                nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                                    @Override
                                    public void onAdError(AdError adError) {
                                        Log.v("ad_native_fb", "展示率高的加载失败： " + adError.getErrorMessage());
                                        if (adError.getErrorCode() == 1002) {
                                            lastError1002Time = System.currentTimeMillis();
                                        }
                                        if (adError.getErrorCode() == 1001) {
                                            lastError1001Time = System.currentTimeMillis();
                                        }
                                    }

                                    @Override
                                    public void onAdsLoaded() {
                                        Log.v("ad_native_fb", "展示率高的加载成功");
                                        // The count is checked again because other networks may
                                        // have filled their queues while this request was pending.
                                        // If 3 or more are now cached, the batch is dropped and
                                        // lastLoadTime is not updated.
                                        if (AdManager.getInstance().getNativeCount() < 3) {
                                            int count = nativeAdsManager.getUniqueNativeAdCount();
                                            for (int i = 0; i < count; i++) {
                                                NativeAd ad = nativeAdsManager.nextNativeAd();

                                                // Ads that are null or not fully loaded are skipped,
                                                // so the queue only holds ads ready to bind.
                                                if (ad != null && ad.isAdLoaded()) {
                                                    NativeAdItem adItem = new NativeAdItem();
                                                    adItem.setAd(ad);
                                                    adItem.setTimestamp(System.currentTimeMillis());
                                                    adItem.setShown(false);
                                                    adItems.add(0, adItem);
                                                }
                                            }

                                            // Stale entries are dropped first, then shown ones.
                                            // The results replace the list field, so callers must
                                            // not keep a reference to the old list.
                                            adItems = AdCacheFilter.filterRecent(adItems);
                                            adItems = AdCacheFilter.filterUnused(adItems);

                                            // The one-minute throttle starts only here, after a
                                            // batch was actually taken.
                                            lastLoadTime = System.currentTimeMillis();
                                        }
                                    }
                                });
                                nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Compact layout. The eCPM queue is preferred, then the fill-rate queue, and the banner is the
     * fallback when both are empty. Nothing is shown when the app is missing or the Facebook ad switch
     * is "0".
     */
    public void showSmallNativeAd(Context context, RelativeLayout parentContainer) {
        // Both the social-app check and the Facebook switch must pass; otherwise the container is
        // left exactly as it was.
        boolean socialAppInstalled = DeviceUtil.isSocialAppInstalled(context, 0);
        if (socialAppInstalled && !"0".equals(StringTable.getFacebookAdSwitch())) {
            // The layout is inflated without attaching, then added after removeAllViews, so the
            // container holds only this ad layout.
            adContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_small_facebook, parentContainer, false);
            parentContainer.removeAllViews();
            parentContainer.addView(adContainer);

            iconView = adContainer.findViewById(R.id.native_ad_icon);
            titleView = adContainer.findViewById(R.id.native_ad_title);
            ctaButton = adContainer.findViewById(R.id.native_ad_call_to_action);

            // Hidden until an ad is bound. A null ad at the head of a queue leaves the container
            // hidden and the item still queued.
            parentContainer.setVisibility(View.GONE);

            if (ecpmAdItems != null && ecpmAdItems.size() > 0) {
                NativeAd nativeAd = ecpmAdItems.get(0).getAd();
                if (nativeAd != null) {
                    parentContainer.setVisibility(View.VISIBLE);
                    // Releases any earlier view binding of this ad before it is registered on the
                    // new container.
                    nativeAd.unregisterView();
                    ecpmAdItems.get(0).setShown(true);

                    titleView.setText(nativeAd.getAdTitle());
                    ctaButton.setText(nativeAd.getAdCallToAction());

                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);

                    LinearLayout choicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    choicesContainer.addView(adChoicesView);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleView);
                    clickableViews.add(ctaButton);
                    clickableViews.add(iconView);
                    clickableViews.add(titleView);
                    clickableViews.add(ctaButton);

                    // The whole parent container is registered along with the listed views as
                    // click targets.
                    nativeAd.registerViewForInteraction(parentContainer, clickableViews);

                    // Removal happens after binding, so each queued ad is displayed at most once
                    // by this class.
                    ecpmAdItems.remove(0);

                    SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    // The show time is written asynchronously with apply, so the method does not
                    // block on disk.
                    edit.putLong("show_native_ad_time", System.currentTimeMillis());
                    edit.apply();
                }
            } else if (adItems != null && adItems.size() > 0) {
                NativeAd nativeAd = adItems.get(0).getAd();
                if (nativeAd != null) {
                    parentContainer.setVisibility(View.VISIBLE);
                    nativeAd.unregisterView();
                    adItems.get(0).setShown(true);

                    titleView.setText(nativeAd.getAdTitle());
                    ctaButton.setText(nativeAd.getAdCallToAction());

                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);

                    LinearLayout choicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    choicesContainer.addView(adChoicesView);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleView);
                    clickableViews.add(ctaButton);
                    clickableViews.add(iconView);
                    clickableViews.add(titleView);
                    clickableViews.add(ctaButton);

                    nativeAd.registerViewForInteraction(parentContainer, clickableViews);

                    adItems.remove(0);

                    SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putLong("show_native_ad_time", System.currentTimeMillis());
                    edit.apply();
                }
            } else {
                // The banner is used only when both queues are empty, not when the head ad is
                // null.
                BannerAdManager.getInstance().showBanner(context, parentContainer);
            }
        }
    }

    /**
     * Full-size native layout. When this network cannot show an ad, control moves on to clickIndex
     * + 1 through AdManager, choosing the eCPM or plain list by isEcpmAd. The chain stops at
     * the last index of the getNativeAdOrder() list, and because the index grows by one each time the
     * recursion is bounded.
     */
    public void showNativeAdAt(Context mContext, RelativeLayout parentContainer, int clickIndex, boolean isEcpmAd) {
        boolean socialAppInstalled = DeviceUtil.isSocialAppInstalled(mContext, 0);
        if (!socialAppInstalled) {
            // Example: with order "1,2,3", clickIndex 0 and the app missing, this calls
            // showNativeAd with index 1, which picks entry "2". At index 2, the last one, the
            // chain stops and nothing is shown.
            if (clickIndex != StringTable.getNativeAdOrder().split(",").length - 1) {
                if (isEcpmAd) {
                    AdManager.getInstance().showNativeAdEcpm(mContext, parentContainer, clickIndex + 1);
                } else {
                    AdManager.getInstance().showNativeAd(mContext, parentContainer, clickIndex + 1);
                }
            }
        } else {
            // A Facebook ad switch of "0" disables Facebook display, which also skips to the next
            // entry.
            if ("0".equals(StringTable.getFacebookAdSwitch())) {
                if (clickIndex != StringTable.getNativeAdOrder().split(",").length - 1) {
                    if (isEcpmAd) {
                        AdManager.getInstance().showNativeAdEcpm(mContext, parentContainer, clickIndex + 1);
                    } else {
                        AdManager.getInstance().showNativeAd(mContext, parentContainer, clickIndex + 1);
                    }
                }
            } else {
                // Same inflate-and-replace pattern as the small layout, but with media,
                // social-context and body views added.
                adContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.native_ad_layout, parentContainer, false);
                parentContainer.removeAllViews();
                parentContainer.addView(adContainer);

                iconView = adContainer.findViewById(R.id.native_ad_icon);
                titleView = adContainer.findViewById(R.id.native_ad_title);
                mediaView = adContainer.findViewById(R.id.native_ad_media_xc);
                socialContextView = adContainer.findViewById(R.id.native_ad_social_context);
                bodyView = adContainer.findViewById(R.id.native_ad_body);
                ctaButton = adContainer.findViewById(R.id.native_ad_call_to_action);

                parentContainer.setVisibility(View.GONE);

                // The eCPM queue is always tried first, whatever isEcpmAd is. The flag only
                // chooses which AdManager list is used on fallback.
                if (ecpmAdItems != null && ecpmAdItems.size() > 0) {
                    NativeAd nativeAd = ecpmAdItems.get(0).getAd();
                    if (nativeAd != null) {
                        parentContainer.setVisibility(View.VISIBLE);
                        nativeAd.unregisterView();
                        ecpmAdItems.get(0).setShown(true);

                        titleView.setText(nativeAd.getAdTitle());
                        socialContextView.setText(nativeAd.getAdSocialContext());
                        bodyView.setText(nativeAd.getAdBody());
                        ctaButton.setText(nativeAd.getAdCallToAction());

                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
                        // The media view gets the ad itself rather than an image URL, so the SDK
                        // fills it.
                        mediaView.setNativeAd(nativeAd);

                        LinearLayout choicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                        choicesContainer.addView(adChoicesView);

                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(titleView);
                        clickableViews.add(ctaButton);
                        clickableViews.add(iconView);

                        clickableViews.add(titleView);
                        clickableViews.add(mediaView);
                        clickableViews.add(socialContextView);
                        clickableViews.add(bodyView);
                        clickableViews.add(ctaButton);

                        nativeAd.registerViewForInteraction(parentContainer, clickableViews);

                        // Removed only after registration succeeds, the same as in the fill-rate
                        // branch below.
                        ecpmAdItems.remove(0);

                        SharedPreferences sp = mContext.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putLong("show_native_ad_time", System.currentTimeMillis());
                        edit.apply();
                    } else {
                        // A null ad at the head of the eCPM queue does not try the fill-rate
                        // queue; it goes straight to the next network index and leaves the item
                        // queued.
                        if (clickIndex < StringTable.getNativeAdOrder().split(",").length - 1) {
                            if (isEcpmAd) {
                                AdManager.getInstance().showNativeAdEcpm(mContext, parentContainer, clickIndex + 1);
                            } else {
                                AdManager.getInstance().showNativeAd(mContext, parentContainer, clickIndex + 1);
                            }
                        }
                    }
                } else if (adItems != null && adItems.size() > 0) {
                    NativeAd nativeAd = adItems.get(0).getAd();
                    if (nativeAd != null) {
                        parentContainer.setVisibility(View.VISIBLE);
                        nativeAd.unregisterView();
                        adItems.get(0).setShown(true);

                        titleView.setText(nativeAd.getAdTitle());
                        socialContextView.setText(nativeAd.getAdSocialContext());
                        bodyView.setText(nativeAd.getAdBody());
                        ctaButton.setText(nativeAd.getAdCallToAction());

                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
                        mediaView.setNativeAd(nativeAd);

                        LinearLayout choicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                        choicesContainer.addView(adChoicesView);

                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(titleView);
                        clickableViews.add(ctaButton);
                        clickableViews.add(iconView);

                        clickableViews.add(titleView);
                        clickableViews.add(mediaView);
                        clickableViews.add(socialContextView);
                        clickableViews.add(bodyView);
                        clickableViews.add(ctaButton);

                        nativeAd.registerViewForInteraction(parentContainer, clickableViews);

                        adItems.remove(0);

                        SharedPreferences sp = mContext.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putLong("show_native_ad_time", System.currentTimeMillis());
                        edit.apply();
                    } else {
                        // Same hand-off as the eCPM branch: a null head ad leaves the item queued
                        // and moves to the next index.
                        if (clickIndex < StringTable.getNativeAdOrder().split(",").length - 1) {
                            if (isEcpmAd) {
                                AdManager.getInstance().showNativeAdEcpm(mContext, parentContainer, clickIndex + 1);
                            } else {
                                AdManager.getInstance().showNativeAd(mContext, parentContainer, clickIndex + 1);
                            }
                        }
                    }
                } else {
                    // Both queues empty: unlike showSmallNativeAd there is no banner fallback
                    // here, only the next index, and at the last index the container stays hidden.
                    if (clickIndex < StringTable.getNativeAdOrder().split(",").length - 1) {
                        if (isEcpmAd) {
                            AdManager.getInstance().showNativeAdEcpm(mContext, parentContainer, clickIndex + 1);
                        } else {
                            AdManager.getInstance().showNativeAd(mContext, parentContainer, clickIndex + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors loadFillRateAds for the eCPM queue, using its own placement, throttle and error
     * timestamps.
     */
    public void loadEcpmAds(Context mContext) {
        try {
            boolean socialAppInstalled = DeviceUtil.isSocialAppInstalled(mContext, 0);
            // The size limit counts only this queue, below 2, rather than all native ads.
            if (socialAppInstalled && !TextUtils.isEmpty(AdConfig.placementIdThree) && ecpmAdItems.size() < 2) {
                if (AdCacheFilter.countRecent(ecpmAdItems) < maxEcpmQueueSize && AdCacheFilter.countUnusedRecent(ecpmAdItems) <= 5) {
                    long currentTime = System.currentTimeMillis();
                    if (lastEcpmLoadTime == null || Math.abs(currentTime - lastEcpmLoadTime) > 60 * 1000) {

                        // Separate error timestamps mean a back-off on the fill-rate queue never
                        // blocks eCPM loads, and the reverse.
                        if (Math.abs(currentTime - lastEcpmError1002Time) > 60 * 60 * 1000) {
                            if (Math.abs(currentTime - lastEcpmError1001Time) > 10 * 60 * 1000) {

                                // Requests up to 3 ads from placementIdThree.
                                NativeAdsManager nativeAdsManager = new NativeAdsManager(mContext, AdConfig.placementIdThree, 3);
                                nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                                    @Override
                                    public void onAdError(AdError adError) {
                                        Log.v("ad_native_fb", "ecpm高的加载失败： " + adError.getErrorMessage());
                                        if (adError.getErrorCode() == 1002) {
                                            lastEcpmError1002Time = System.currentTimeMillis();
                                        }
                                        if (adError.getErrorCode() == 1001) {
                                            lastEcpmError1001Time = System.currentTimeMillis();
                                        }
                                    }

                                    @Override
                                    public void onAdsLoaded() {
                                        Log.v("ad_native_fb", "ecpm高的加载成功");
                                        // The size is checked once before the batch is added. With
                                        // 1 ad queued and 3 loaded, the queue briefly holds 4
                                        // before filtering.
                                        if (ecpmAdItems.size() < 2) {
                                            int count = nativeAdsManager.getUniqueNativeAdCount();
                                            for (int i = 0; i < count; i++) {
                                                NativeAd ad = nativeAdsManager.nextNativeAd();

                                                if (ad != null && ad.isAdLoaded()) {
                                                    NativeAdItem adItem = new NativeAdItem();
                                                    adItem.setAd(ad);
                                                    adItem.setTimestamp(System.currentTimeMillis());
                                                    adItem.setShown(false);
                                                    ecpmAdItems.add(0, adItem);
                                                }
                                            }

                                            // Filtered the same way as the fill-rate queue: recent
                                            // first, then unused, replacing the field.
                                            ecpmAdItems = AdCacheFilter.filterRecent(ecpmAdItems);
                                            ecpmAdItems = AdCacheFilter.filterUnused(ecpmAdItems);

                                            // Starts the eCPM one-minute throttle only after a
                                            // batch was accepted.
                                            lastEcpmLoadTime = System.currentTimeMillis();
                                        }
                                    }
                                });
                                nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
