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

/**
 * The last banner source, which BannerAdManager falls back to. It keeps one queue for the default
 * unit (AdConfig.extraA) and one for the new unit (AdConfig.extraB); the newest ad sits at index 0.
 */
public class BannerAdManager2 {

    private static BannerAdManager2 instance = null;

    public List<BannerAdItem> adsForDefaultUnit = new ArrayList<>();
    public List<BannerAdItem> adsForNewUnit = new ArrayList<>();

    public static BannerAdManager2 getInstance() {
        if (instance == null) {
            instance = new BannerAdManager2();
        }
        return instance;
    }

    public void loadDefaultBanner(final Context context) {
        loadBanner(context, AdConfig.extraA, true);
    }

    public void loadNewBanner(final Context context) {
        loadBanner(context, AdConfig.extraB, false);
    }

    /**
     * An empty unit loads nothing. The caps are BannerAdManager's: no request while 3 banners are
     * cached in all, or more than 10 in this queue, and the count is checked again on load.
     */
    private void loadBanner(Context context, String unitId, final boolean defaultUnit) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        if (AdManager.getInstance().getBannerCount() >= 3) {
            return;
        }
        if ((defaultUnit ? adsForDefaultUnit : adsForNewUnit).size() > 10) {
            return;
        }

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (AdManager.getInstance().getBannerCount() < 3) {
                    BannerAdItem item = new BannerAdItem();
                    item.setAd(adView);
                    item.setShown(false);
                    item.setTimestamp(System.currentTimeMillis());
                    if (defaultUnit) {
                        adsForDefaultUnit.add(0, item);
                        adsForDefaultUnit = AdListFilter.filterRecentBanners(adsForDefaultUnit);
                        adsForDefaultUnit = AdListFilter.filterUnusedBanners(adsForDefaultUnit);
                    } else {
                        adsForNewUnit.add(0, item);
                        adsForNewUnit = AdListFilter.filterRecentBanners(adsForNewUnit);
                        adsForNewUnit = AdListFilter.filterUnusedBanners(adsForNewUnit);
                    }
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Shows a banner of the default unit if one is queued, else one of the new unit; with both
     * queues empty the layout stays GONE.
     */
    public void showBanner(final Context context, RelativeLayout layout) {

        if (layout == null) {
            return;
        }

        layout.setVisibility(View.GONE);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        List<BannerAdItem> ads = adsForDefaultUnit.size() > 0 ? adsForDefaultUnit : adsForNewUnit;
        if (ads.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            AdView banner = ads.get(0).getAd();
            ViewGroup parent = (ViewGroup) banner.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            layout.removeAllViews();
            layout.addView(banner);
            ads.get(0).setShown(true);
            ads.remove(0);

            SharedPreferences preferences = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("show_banner_ad_time", System.currentTimeMillis());
            editor.apply();
        }
    }
}
