/*
 * Preloads banner AdViews from two configured unit paths into two lists and places one into a
 * RelativeLayout on request. loadPrimaryBanner and loadSecondaryBanner each start an asynchronous
 * load. When a load succeeds, its listener puts the view at the front of its list with a timestamp
 * and then passes the list through two AdListFilter steps. showBanner takes the front banner of
 * primaryAds, else of secondaryAds, else hands off to BannerAdManager2. A displayed banner is
 * removed from its list, and the time of display is saved in the banner_ad preferences.
 */
package com.dordabex.libs.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dordabex.libs.grhty.grhty.BannerAdItem;
import com.dordabex.libs.grhty.qwdeqw.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager {

    /**
     * The view most recently placed on screen; each successful showBanner overwrites it.
     */
    private AdView currentBanner;
    private static BannerAdManager instance = null;

    /**
     * Reassigned to the filter result after each load, so code holding an earlier reference to
     * either list may not see later changes.
     */
    public List<BannerAdItem> secondaryAds = new ArrayList<>();
    public List<BannerAdItem> primaryAds = new ArrayList<>();

    /**
     * Created lazily on the first call with no locking; after that, every caller shares this one
     * instance and its lists.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void loadPrimaryBanner(final Context context) {

        if (TextUtils.isEmpty(AdConfig.pathBannerOne)) {
            return;
        }

        // Keeps primaryAds at two ready banners at most before starting a load; several loads can
        // still be in flight at once, so onAdLoaded checks the size again.
        if (primaryAds.size() >= 2) {
            return;
        }

        if (primaryAds.size() > 10) {
            return;
        }

        // A new AdView is built for each call with the caller's Context; it is only kept if its
        // load succeeds.
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.pathBannerOne);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A view that finishes loading while the list already holds two is not added
                // anywhere.
                if (primaryAds.size() < 2) {
                    BannerAdItem item = new BannerAdItem();
                    item.setAd(adView);
                    item.setShown(false);
                    item.setTimestamp(System.currentTimeMillis());
                    // Prepending keeps the newest banner at index 0, which showBanner uses first;
                    // for example, with [A] stored and B loading, the list becomes [B, A] before
                    // filtering.
                    primaryAds.add(0, item);
                    primaryAds = AdListFilter.filterRecentBanners(primaryAds);
                    primaryAds = AdListFilter.filterUnusedBanners(primaryAds);
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, and the listener handles only success, so a failed load leaves
        // both lists unchanged.
        adView.loadAd(adRequest);
    }

    /**
     * Hides the layout first and makes it visible again only when a banner is available; when both
     * lists are empty it stays hidden for BannerAdManager2 to handle.
     */
    public void showBanner(final Context context, RelativeLayout layout) {

        if (layout == null) {
            return;
        }

        layout.setVisibility(View.GONE);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        if(primaryAds != null && primaryAds.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            currentBanner = primaryAds.get(0).getAd();
            // A view can have only one parent, so an AdView still attached from an earlier
            // placement must be detached; this clears every child of that old parent, not only the
            // banner.
            ViewGroup parent = (ViewGroup) currentBanner.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            layout.removeAllViews();
            layout.addView(currentBanner);
            primaryAds.get(0).setShown(true);
            // Each banner is placed once: it is marked shown and removed, so the next call takes
            // the next one in the list.
            primaryAds.remove(0);

            // Saves the display time under show_banner_ad_time in the banner_ad file; apply()
            // writes it asynchronously.
            SharedPreferences preferences = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("show_banner_ad_time", System.currentTimeMillis());
            editor.apply();
        } else if (secondaryAds != null && secondaryAds.size() > 0) {
            layout.setVisibility(View.VISIBLE);

            currentBanner = secondaryAds.get(0).getAd();
            ViewGroup parent = (ViewGroup) currentBanner.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            layout.removeAllViews();
            layout.addView(currentBanner);
            secondaryAds.get(0).setShown(true);
            secondaryAds.remove(0);

            SharedPreferences preferences = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("show_banner_ad_time", System.currentTimeMillis());
            editor.apply();
        } else {
            BannerAdManager2.getInstance().showBanner(context, layout);
        }
    }

    /**
     * Works like loadPrimaryBanner, except that its cap comes from AdManager's banner count rather
     * than from the size of secondaryAds.
     */
    public void loadSecondaryBanner(final Context context) {

        if (TextUtils.isEmpty(AdConfig.pathBannerTwo)) {
            return;
        }

        // Stops preloading once the banner count from AdManager reaches 3; the same limit
        // is checked again when a load completes.
        if (AdManager.getInstance().getBannerCount() >= 3) {
            return;
        }

        if (secondaryAds.size() > 10) {
            return;
        }

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.pathBannerTwo);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if (AdManager.getInstance().getBannerCount() < 3) {
                    BannerAdItem item = new BannerAdItem();
                    item.setAd(adView);
                    item.setShown(false);
                    item.setTimestamp(System.currentTimeMillis());
                    secondaryAds.add(0, item);
                    secondaryAds = AdListFilter.filterRecentBanners(secondaryAds);
                    secondaryAds = AdListFilter.filterUnusedBanners(secondaryAds);
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
}
