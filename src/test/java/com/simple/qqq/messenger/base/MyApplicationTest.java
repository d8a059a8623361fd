/*
 * Tests the application's start-up: Robolectric runs onCreate once before each test, and the tests
 * call it again by hand. They check launch counting, a first-start time that is kept once set, a
 * single account, banner ads preloaded according to the ad switch, and that this block is skipped
 * in another process. The last test resumes an activity with different ages of the stored
 * interstitial time to check when an interstitial is shown.
 */
package com.simple.qqq.messenger.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.dordabex.libs.grhty.xcsad.BannerAdManager;
import com.simple.qqq.messenger.Phone;
import com.simple.qqq.messenger.acitvity.CPrivacySimpleActivity;
import com.simple.qqq.messenger.service.DAppSimpleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * The cast requires the manifest's application class to be MyApplication.
     */
    private final MyApplication app = (MyApplication) Phone.app();

    @Test
    public void startCountsLaunchesStartsTheServiceKeepsOneAccountAndPreloadsInTheMainProcess() {
        // Robolectric started the application once, as the phone does.
        assertEquals(1, app.getSharedPreferences("first_start_up", Context.MODE_PRIVATE).getLong("times", 0));
        // Only checked to be positive, since the exact time depends on the clock.
        assertTrue(app.getSharedPreferences("start_wifi", Context.MODE_PRIVATE).getLong("start_app", 0) > 0);
        assertEquals(DAppSimpleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("first_start", Context.MODE_PRIVATE).getLong("first_time", 0) > 0);

        // A known first_time lets the second onCreate prove it keeps an existing value.
        app.getSharedPreferences("first_start", Context.MODE_PRIVATE).edit().putLong("first_time", 1000L).commit();
        // The ad managers are singletons; clearing them makes the second onCreate set them up
        // again.
        Phone.resetAds();
        app.onCreate();
        Phone.idle();
        // The launch counter goes up once per onCreate: 1, then 2.
        assertEquals(2, app.getSharedPreferences("first_start_up", Context.MODE_PRIVATE).getLong("times", 0));
        assertEquals(1000L, app.getSharedPreferences("first_start", Context.MODE_PRIVATE).getLong("first_time", 0));
        // Still one account after two starts, so a second start must not add another.
        assertEquals(1, AccountManager.get(app).getAccountsByType(app.getPackageName()).length);
        assertEquals("Message Center", AccountManager.get(app).getAccountsByType(app.getPackageName())[0].name);
        // Banner ads are preloaded exactly when the ad switch string is "1"; otherwise primaryAds
        // stays empty.
        assertEquals("1".equals(StringTable.getGoogleAdSwitch()), !BannerAdManager.getInstance().primaryAds.isEmpty());
    }

    @Test
    public void anotherProcessSkipsTheMainProcessBlock() {
        // A process name with a ":remote" suffix at this pid makes the app see itself running
        // outside its main process.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        // first_start is cleared, so any write by onCreate would show.
        app.getSharedPreferences("first_start", Context.MODE_PRIVATE).edit().clear().commit();

        app.onCreate();
        assertFalse(app.getSharedPreferences("first_start", Context.MODE_PRIVATE).contains("first_time"));
    }

    @Test
    public void resumeShowsAnInterstitialAfterGapsOf8Then12Then15Seconds() {
        SharedPreferences prefs = app.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
        ActivityController<CPrivacySimpleActivity> screen = Robolectric.buildActivity(CPrivacySimpleActivity.class).create().start();
        // Gaps of 9 s show an ad, 11 s and 14 s do not, and 16 s does.
        assertTrue(resumeAfter(screen, prefs, 9));
        assertFalse(resumeAfter(screen, prefs, 11));
        assertFalse(resumeAfter(screen, prefs, 14));
        assertTrue(resumeAfter(screen, prefs, 16));
        // A newly built screen with a 7 s gap shows nothing.
        screen = Robolectric.buildActivity(CPrivacySimpleActivity.class).create().start();
        assertFalse(resumeAfter(screen, prefs, 7));
    }

    /** Resumes the screen when the last interstitial was that many seconds ago; true if it showed one. */
    private static boolean resumeAfter(ActivityController<?> screen, SharedPreferences prefs, int seconds) {
        // Backdates show_time by the given number of seconds.
        long last = System.currentTimeMillis() - seconds * 1000L;
        prefs.edit().putLong("show_time", last).commit();
        screen.resume().pause();
        // A shown interstitial rewrites show_time, so a changed value means one was shown.
        return prefs.getLong("show_time", 0) != last;
    }
}
