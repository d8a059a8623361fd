/*
 * Tests how the service builds its recommended apps from installed apps, usage stats and the app's
 * own click counts, and how it posts its ongoing notification. Most tests start it through
 * Phone.startService, which waits for the scan of installed apps. One test builds it by hand to
 * see the list before the scan's result arrives on the main looper.
 */
package com.simple.qqq.messenger.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.simple.messenger.util.ChatAppBean;
import com.simple.qqq.messenger.Phone;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.acitvity.GMainSimpleActivity;
import com.simple.qqq.messenger.data.ClickCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DAppSimpleServiceTest {

    private final Context app = Phone.app();

    @Test
    public void withoutUsageStatsRecommendationsFollowTheAppsOwnClickCounts() throws Exception {
        Phone.installApps("com.whatsapp", "WhatsApp", "org.telegram.messenger", "Telegram", "com.viber.voip", "Viber");
        ClickCounter.recordClick(app, "com.whatsapp");
        for (int i = 0; i < 3; i++) {
            ClickCounter.recordClick(app, "com.viber.voip");
        }
        // With no usage stats held, only clicked apps are recommended: the one with 3 clicks
        // first, the one with 1 second, and the unclicked one left out.
        List<ChatAppBean> apps = Phone.startService().getRecommendedApps();
        assertEquals(2, apps.size());
        assertEquals("Viber", apps.get(0).getLabel());
        assertEquals(3, apps.get(0).getClickCount());
        assertEquals("WhatsApp", apps.get(1).getLabel());
    }

    @Test
    public void usageStatsWithLaunchesRankTheAppsByLaunchCountWithTheirLastUse() throws Exception {
        Phone.installApps("com.whatsapp", "WhatsApp", "org.telegram.messenger", "Telegram", "com.viber.voip", "Viber");
        long lastUse = System.currentTimeMillis() - 60000L;
        // Launch counts are 5, 12 and 0; the app with 0 launches is expected to be left out even
        // though it has a click, and the rest rank by launches, 12 before 5.
        Phone.holdUsageStats("org.telegram.messenger", 5, lastUse - 1000, "com.whatsapp", 12, lastUse,
                "com.viber.voip", 0, lastUse);
        ClickCounter.recordClick(app, "com.viber.voip");
        List<ChatAppBean> apps = Phone.startService().getRecommendedApps();
        assertEquals(2, apps.size());
        assertEquals("com.whatsapp", apps.get(0).getPackageName());
        // With usage stats present, getClickCount carries the launch count, not the click
        // counter's value.
        assertEquals(12, apps.get(0).getClickCount());
        // The last-used time comes from the usage stats.
        assertEquals(lastUse, (long) apps.get(0).getLastUsedTime());
        assertEquals("org.telegram.messenger", apps.get(1).getPackageName());
        assertEquals(5, apps.get(1).getClickCount());
    }

    @Test
    public void recommendationsAskedBeforeTheScanEndsAreEmptyAndFillOnceItHasEnded() throws Exception {
        Phone.installApps("com.whatsapp", "WhatsApp");
        ClickCounter.recordClick(app, "com.whatsapp");
        DAppSimpleService service = Robolectric.buildService(DAppSimpleService.class).get();
        // The scan's result is posted to the main looper, which has not been idled yet, so the
        // lists stay empty.
        service.onCreate(); // called directly, so the scan's result waits on the main looper
        assertTrue(service.getRecommendedApps().isEmpty());
        // Adding usage stats now changes nothing until the scan has ended.
        Phone.holdUsageStats("com.whatsapp", 0, System.currentTimeMillis());
        assertTrue(service.getRecommendedApps().isEmpty());

        // Idles the looper until the installed-app list is replaced; then the clicked app appears.
        Phone.awaitScan(service);
        assertEquals("WhatsApp", service.getRecommendedApps().get(0).getLabel());
    }

    @Test
    public void startPostsTheOngoingNotificationWhileTheSwitchIsOn() {
        // Creates the service and sends one start command, which is expected to post the
        // notification.
        Robolectric.buildService(DAppSimpleService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(233);
        // The ongoing flag keeps the notification from being swiped away.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
        // Inflates the notification's RemoteViews into a throwaway parent, so the click action on
        // relative_1 can be fired.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.relative_1).performClick();
        assertEquals(GMainSimpleActivity.class.getName(), shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());

        // Clears the first notification, so the next check sees only what the second start posts.
        manager.cancelAll();
        // With switch_notification off, a start must post nothing.
        app.getSharedPreferences("switch_settings", Context.MODE_PRIVATE).edit().putBoolean("switch_notification", false).commit();
        Robolectric.buildService(DAppSimpleService.class).create().startCommand(0, 2);
        assertNull(shadowOf(manager).getNotification(233));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
