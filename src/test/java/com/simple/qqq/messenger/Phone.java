package com.simple.qqq.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.simple.messenger.util.ChatAppBean;
import com.simple.qqq.messenger.acitvity.GMainSimpleActivity;
import com.simple.qqq.messenger.service.DAppSimpleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What a phone would hold, handed to the app through Robolectric: installed apps, an SMS provider
 * behind "sms", granted permissions, and the running DAppSimpleService's binder for bindService.
 */
public final class Phone {

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs apps, each with a launcher activity, given as package, label, package, label... */
    public static void installApps(String... packagesAndLabels) {
        for (int i = 0; i < packagesAndLabels.length; i += 2) {
            PackageInfo info = new PackageInfo();
            info.packageName = packagesAndLabels[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = packagesAndLabels[i + 1];
            shadowOf(app().getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
    }

    /** Stores SMS given as address, body, date, address, body, date... */
    public static void holdSms(Object... addressesBodiesDates) {
        SmsProvider provider = Robolectric.setupContentProvider(SmsProvider.class, "sms");
        for (int i = 0; i < addressesBodiesDates.length; i += 3) {
            ContentValues values = new ContentValues();
            values.put("address", (String) addressesBodiesDates[i]);
            values.put("body", (String) addressesBodiesDates[i + 1]);
            values.put("date", (Long) addressesBodiesDates[i + 2]);
            values.put("type", 1);
            provider.insert(Uri.parse("content://sms/inbox"), values);
        }
    }

    public static void grantSms() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS);
    }

    /** Holds usage stats of the last day, given as package, launch count, last used time... */
    public static void holdUsageStats(Object... packagesLaunchesTimes) {
        UsageStatsManager manager = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        for (int i = 0; i < packagesLaunchesTimes.length; i += 3) {
            long lastUsed = (Long) packagesLaunchesTimes[i + 2];
            UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName((String) packagesLaunchesTimes[i])
                    .setFirstTimeStamp(lastUsed - 86400000L).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build();
            stats.mLaunchCount = (Integer) packagesLaunchesTimes[i + 1];
            shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        }
    }

    /** Creates the service, waits for its scan of installed apps, and serves its binder. */
    public static DAppSimpleService startService() throws InterruptedException {
        DAppSimpleService service = Robolectric.buildService(DAppSimpleService.class).get();
        service.onCreate(); // called directly, so the scan's result waits on the main looper
        awaitScan(service);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DAppSimpleService.class), service.onBind(null));
        return service;
    }

    /** Idles the main looper until the service's scan has handed over its list of installed apps. */
    public static void awaitScan(DAppSimpleService service) throws InterruptedException {
        List<ChatAppBean> beforeScan = service.getInstalledApps();
        for (int i = 0; i < 500 && service.getInstalledApps() == beforeScan; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Shows a page of the main screen and returns its view. */
    public static View showPage(GMainSimpleActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(page, false);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the ad library's singletons, so each test starts with empty caches. */
    public static void resetAds() {
        for (String name : new String[]{"AdManager", "AdmobNativeAdManager", "NativeAdManager", "InterstitialAdManager",
                "AdmobInterstitialManager", "FbInterstitialManager", "FbNativeAdLoader", "BannerAdManager", "BannerAdManager2"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Phone.class.getClassLoader(),
                    "com.dordabex.libs.grhty.xcsad." + name), "instance", null);
        }
    }

    /** The text of every shown TextView under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The phone's SMS store: one table, queried with the caller's projection, filter and order. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
