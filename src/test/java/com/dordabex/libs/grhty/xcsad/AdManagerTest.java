package com.dordabex.libs.grhty.xcsad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordabex.libs.grhty.grhty.BannerAdItem;
import com.dordabex.libs.grhty.grhty.InterstitialAdItem;
import com.dordabex.libs.grhty.grhty.NativeAdItem;
import com.dordabex.libs.grhty.grhty.NativeExpressAdItem;
import com.dordabex.libs.grhty.qwdeqw.AdConfig;
import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.google.android.gms.ads.AdView;
import com.simple.qqq.messenger.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** Network entries, in the order the caches are filled when all hold an ad. */
    private static final String[] NETWORKS = {"3", "2", "1"};

    private final Map<Field, Object> savedConfig = new HashMap<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Phone.idle(); // the Application's own preload finishes into the instances dropped next
        Phone.resetAds();
        resetFacebookNativeGate();
        for (Field field : AdConfig.class.getFields()) {
            savedConfig.put(field, field.get(null));
        }
        AdConfig.placementIdOne = "fb-fill";
        AdConfig.placementIdThree = "fb-native-ecpm";
        AdConfig.placementIdFour = "fb-inter-ecpm";
        AdConfig.extraA = "banner-default";
        AdConfig.extraB = "banner-new";
        AdConfig.extraD = "native-click";
        AdConfig.extraE = "inter-show";
        AdConfig.admobEcpmId = "inter-ecpm";
        Phone.installApps("com.facebook.katana", "Facebook", "com.whatsapp", "WhatsApp");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreConfig() throws Exception {
        for (Map.Entry<Field, Object> saved : savedConfig.entrySet()) {
            saved.getKey().set(null, saved.getValue());
        }
    }

    @Test
    public void preloadFillsEnabledGroupsInPostingOrderAndKeepsCaps() {
        boolean fb = "1".equals(StringTable.getFacebookAdSwitch());
        boolean google = "1".equals(StringTable.getGoogleAdSwitch());
        AdManager ads = AdManager.getInstance();
        FbNativeAdLoader fbNative = FbNativeAdLoader.getInstance();
        FbInterstitialManager fbInter = FbInterstitialManager.getInstance();
        AdmobNativeAdManager admobNative = AdmobNativeAdManager.getInstance();
        NativeAdManager native2 = NativeAdManager.getInstance();
        BannerAdManager banner = BannerAdManager.getInstance();
        BannerAdManager2 banner2 = BannerAdManager2.getInstance();
        InterstitialAdManager inter = InterstitialAdManager.getInstance();
        AdmobInterstitialManager admobInter = AdmobInterstitialManager.getInstance();

        ads.preloadAds(Phone.app());
        Phone.idle();

        for (List<?> queue : Arrays.asList(fbNative.adItems, fbNative.ecpmAdItems, fbInter.displayRateAds, fbInter.ecpmAds)) {
            assertEquals(fb, !queue.isEmpty());
        }
        // Capped by their own queue only, or first in line under a total cap.
        for (List<?> queue : Arrays.asList(banner.primaryAds, banner.secondaryAds, banner2.adsForDefaultUnit,
                inter.clickRateAds, inter.ecpmAds, admobNative.ecpmAds)) {
            assertEquals(google, !queue.isEmpty());
        }
        // Under a total cap that Facebook's callbacks, posted first, have already reached.
        for (List<?> queue : Arrays.asList(admobNative.clickRateAds, admobInter.displayRateAds, native2.clickRateAds)) {
            assertEquals(google && !fb, !queue.isEmpty());
        }
        // Last in line: the totals reach 3 before their callbacks run.
        for (List<?> queue : Arrays.asList(banner2.adsForNewUnit, admobInter.ecpmAds, native2.ecpmAds)) {
            assertTrue(queue.isEmpty());
        }

        for (int i = 0; i < 3; i++) {
            resetFacebookNativeGate(); // so that the count caps, not the 60 s gate, hold Facebook natives back
            ads.preloadAds(Phone.app());
            Phone.idle();
        }
        for (List<?> queue : Arrays.asList(banner.primaryAds, fbInter.ecpmAds, inter.ecpmAds, admobNative.ecpmAds)) {
            assertTrue(queue.size() <= 2);
        }
        assertTrue(fbNative.ecpmAdItems.size() < 2 + 3); // loads a batch of 3 only while it holds fewer than 2
        // Every other queue loads only while the total of its kind is below 3.
        assertTrue(ads.getInterstitialCount() - fbInter.ecpmAds.size() - inter.ecpmAds.size() <= 3);
        assertTrue(ads.getBannerCount() - banner.primaryAds.size() <= 3);
        assertTrue(ads.getNativeCount() - fbNative.ecpmAdItems.size() - admobNative.ecpmAds.size() <= 3);
    }

    @Test
    public void interstitialGoesThroughTheOrderLaunchesTheAppAndKeepsTheTimeGate() {
        String[] order = StringTable.getInterstitialOrder().split(",");
        String last = order[order.length - 1].trim();
        // Only the last place holds an ad: the empty networks before it hand on.
        showInterstitialAndCheck("com.whatsapp", chainEnd(order, true, last), last);

        // Just shown (5 ms ago): inside the gap nothing is shown or started, although an ad waits.
        activity.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit()
                .putLong("show_time", System.currentTimeMillis() - 5).commit();
        boolean gated = Integer.valueOf(StringTable.getInterstitialIntervalSeconds()) > 0;
        showInterstitialAndCheck("com.whatsapp", gated ? null : chainEnd(order, true, last), last);

        // Every network holds an ad: the first place that can show takes its own network's ad.
        activity.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit().remove("show_time").commit();
        showInterstitialAndCheck("com.whatsapp", chainEnd(order, true, NETWORKS), NETWORKS);

        // An app that has no launcher entry: Google's ads still show and close, and nothing is started.
        activity.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit().remove("show_time").commit();
        showInterstitialAndCheck("com.example.nolauncher", chainEnd(order, true, "3", "2"), "3", "2");
    }

    @Test
    public void nativeAdGoesThroughTheOrderToACachedAd() {
        String[] order = StringTable.getNativeAdOrder().split(",");
        String last = order[order.length - 1].trim();
        showNativeAndCheck(chainEnd(order, false, last), last); // only the last place holds an ad
        showNativeAndCheck(chainEnd(order, false, NETWORKS), NETWORKS); // the first place that can show does
    }

    @Test
    public void smallNativeAdFallsBackToBannerThenBanner2ThenHides() {
        boolean fbShows = !"0".equals(StringTable.getFacebookAdSwitch());
        RelativeLayout layout = new RelativeLayout(activity);
        BannerAdManager.getInstance().loadPrimaryBanner(Phone.app());
        Phone.idle();
        AdView first = BannerAdManager.getInstance().primaryAds.get(0).getAd();

        FbNativeAdLoader.getInstance().showSmallNativeAd(activity, layout);
        Phone.idle();
        if (!fbShows) {
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertEquals(0, layout.getChildCount());
            assertEquals(1, BannerAdManager.getInstance().primaryAds.size());
            return;
        }
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertSame(layout, first.getParent());
        assertTrue(BannerAdManager.getInstance().primaryAds.isEmpty());

        BannerAdManager2.getInstance().loadDefaultBanner(Phone.app());
        Phone.idle();
        AdView second = BannerAdManager2.getInstance().adsForDefaultUnit.get(0).getAd();
        FbNativeAdLoader.getInstance().showSmallNativeAd(activity, layout);
        Phone.idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertSame(layout, second.getParent());
        assertTrue(BannerAdManager2.getInstance().adsForDefaultUnit.isEmpty());

        FbNativeAdLoader.getInstance().showSmallNativeAd(activity, layout);
        Phone.idle();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void filtersDropItemsOlderThan30MinutesAndShownItems() {
        // Each list holds: 29 minutes old, 31 minutes old, 29 minutes old but shown.
        List<NativeAdItem> fb = items(NativeAdItem.class);
        assertEquals(Arrays.asList(fb.get(0), fb.get(2)), AdCacheFilter.filterRecent(fb));
        assertEquals(Arrays.asList(fb.get(0), fb.get(1)), AdCacheFilter.filterUnused(fb));
        assertEquals(2, AdCacheFilter.countRecent(fb));
        assertEquals(1, AdCacheFilter.countUnusedRecent(fb));

        List<NativeExpressAdItem> express = items(NativeExpressAdItem.class);
        assertEquals(Arrays.asList(express.get(0), express.get(2)), AdListFilter.filterRecent(express));
        assertEquals(Arrays.asList(express.get(0), express.get(1)), AdListFilter.filterUnused(express));

        List<BannerAdItem> banners = items(BannerAdItem.class);
        assertEquals(Arrays.asList(banners.get(0), banners.get(2)), AdListFilter.filterRecentBanners(banners));
        assertEquals(Arrays.asList(banners.get(0), banners.get(1)), AdListFilter.filterUnusedBanners(banners));

        List<InterstitialAdItem> inters = items(InterstitialAdItem.class);
        assertEquals(Arrays.asList(inters.get(0), inters.get(2)), AdListFilter.filterRecentInterstitials(inters));
        assertEquals(Arrays.asList(inters.get(0), inters.get(1)), AdListFilter.filterUnusedInterstitials(inters));
    }

    private static void resetFacebookNativeGate() {
        ReflectionHelpers.setStaticField(FbNativeAdLoader.class, "lastLoadTime", null);
        ReflectionHelpers.setStaticField(FbNativeAdLoader.class, "lastEcpmLoadTime", null);
    }

    /**
     * Where a chain started at index 0 ends when only the networks `withAds` hold an ad: the first
     * switched-on entry among them, or (interstitials) a "4", which launches at once. Null when an
     * unknown entry stops it or it runs out. Empty or switched-off networks hand on.
     */
    private static String chainEnd(String[] order, boolean fourLaunches, String... withAds) {
        for (String raw : order) {
            String entry = raw.trim();
            if (fourLaunches && entry.equals("4")) {
                return entry;
            }
            if (!Arrays.asList(NETWORKS).contains(entry)) {
                return null;
            }
            String key = entry.equals("1") ? StringTable.getFacebookAdSwitch() : StringTable.getGoogleAdSwitch();
            if (!"0".equals(key) && Arrays.asList(withAds).contains(entry)) {
                return entry;
            }
        }
        return null;
    }

    /** With ads cached for `nets` only, shows from index 0: `end`'s ad taken and the app started, or only started ("4"), or nothing. */
    private void showInterstitialAndCheck(String packageName, String end, String... nets) {
        Phone.resetAds();
        for (String net : nets) { // "3" loads first: its load waits for fewer than 3 interstitials in all
            if (net.equals("1")) {
                FbInterstitialManager.getInstance().loadEcpmAd(Phone.app());
            } else if (net.equals("2")) {
                InterstitialAdManager.getInstance().loadEcpmAd(Phone.app());
            } else if (net.equals("3")) {
                AdmobInterstitialManager.getInstance().loadEcpmAd(Phone.app());
            }
            Phone.idle();
        }
        int[] before = new int[NETWORKS.length];
        for (int i = 0; i < NETWORKS.length; i++) {
            before[i] = interstitialsOf(NETWORKS[i]);
            assertEquals(Arrays.asList(nets).contains(NETWORKS[i]), before[i] > 0);
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop earlier starts
        }

        AdManager.getInstance().showInterstitialOrLaunch(activity, 0, packageName);
        Phone.idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(packageName);
        if (end == null || launch == null) {
            assertNull(started);
        } else {
            assertEquals(launch.getComponent(), started.getComponent());
        }
        for (int i = 0; i < NETWORKS.length; i++) {
            assertEquals(before[i] - (NETWORKS[i].equals(end) ? 1 : 0), interstitialsOf(NETWORKS[i]));
        }
    }

    private static int interstitialsOf(String net) {
        if (net.equals("1")) {
            return FbInterstitialManager.getInstance().ecpmAds.size() + FbInterstitialManager.getInstance().displayRateAds.size();
        } else if (net.equals("2")) {
            return InterstitialAdManager.getInstance().ecpmAds.size() + InterstitialAdManager.getInstance().clickRateAds.size();
        }
        return AdmobInterstitialManager.getInstance().ecpmAds.size() + AdmobInterstitialManager.getInstance().displayRateAds.size();
    }

    /** With ads cached for `nets` only and every fresh load failing, shows from index 0: `end`'s ad in the layout, or none. */
    private void showNativeAndCheck(String end, String... nets) {
        Phone.resetAds();
        resetFacebookNativeGate();
        AdConfig.pathNativeOne = "native-one";
        for (String net : nets) { // "3" loads first: its load waits for fewer than 3 natives in all
            if (net.equals("1")) {
                FbNativeAdLoader.getInstance().loadEcpmAds(Phone.app());
            } else if (net.equals("2")) {
                AdmobNativeAdManager.getInstance().preloadEcpmAd(Phone.app());
            } else if (net.equals("3")) {
                NativeAdManager.getInstance().loadEcpmAd(Phone.app());
            }
            Phone.idle();
        }
        AdConfig.pathNativeOne = "";
        AdConfig.pathNativeTwo = "";
        AdConfig.extraD = "";
        int[] before = new int[NETWORKS.length];
        Object[] heads = new Object[NETWORKS.length];
        for (int i = 0; i < NETWORKS.length; i++) {
            before[i] = nativesOf(NETWORKS[i]).size();
            assertEquals(Arrays.asList(nets).contains(NETWORKS[i]), before[i] > 0);
            heads[i] = before[i] > 0 ? nativesOf(NETWORKS[i]).get(0) : null;
        }
        RelativeLayout layout = new RelativeLayout(activity);

        AdManager.getInstance().showNativeAd(activity, layout, 0);
        Phone.idle();

        if (end != null) {
            assertEquals(View.VISIBLE, layout.getVisibility());
        }
        for (int i = 0; i < NETWORKS.length; i++) {
            boolean shown = NETWORKS[i].equals(end);
            assertEquals(before[i] - (shown ? 1 : 0), nativesOf(NETWORKS[i]).size());
            assertEquals(shown, heads[i] != null && holds(layout, heads[i]));
        }
    }

    private static List<?> nativesOf(String net) {
        if (net.equals("1")) {
            return FbNativeAdLoader.getInstance().ecpmAdItems;
        } else if (net.equals("2")) {
            return AdmobNativeAdManager.getInstance().ecpmAds;
        }
        return NativeAdManager.getInstance().ecpmAds;
    }

    /** Facebook ads are bound into the layout by title; express ads are placed as views. */
    private static boolean holds(RelativeLayout layout, Object item) {
        if (item instanceof NativeAdItem) {
            return Phone.texts(layout).contains(((NativeAdItem) item).getAd().getAdTitle());
        }
        for (View view = ((NativeExpressAdItem) item).getAd(); view != null;
             view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view == layout) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> items(Class<T> type) {
        long now = System.currentTimeMillis();
        List<T> items = new ArrayList<>();
        for (long[] ageAndShown : new long[][]{{29, 0}, {31, 0}, {29, 1}}) {
            T item = ReflectionHelpers.callConstructor(type);
            ReflectionHelpers.callInstanceMethod(item, "setTimestamp",
                    ClassParameter.from(Long.class, now - ageAndShown[0] * 60 * 1000));
            ReflectionHelpers.callInstanceMethod(item, "setShown", ClassParameter.from(boolean.class, ageAndShown[1] == 1));
            items.add(item);
        }
        return items;
    }
}
