/*
 * Drives each page of the main screen in Robolectric, with the Phone helpers planting installed
 * apps, SMS, permissions and usage stats before the screen is built. mainScreen starts the service
 * first, so its scan of installed apps has finished and its binder is ready before any page binds
 * to it. Each test switches the pager with Phone.showPage and reads the page's visible text with
 * Phone.texts. Taps go through tap, which reopens the interstitial time gate first, and the tests
 * then check the click_app preferences and the intent of the next started activity.
 */
package com.simple.core.messenger.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.simple.qqq.messenger.Phone;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.acitvity.CPrivacySimpleActivity;
import com.simple.qqq.messenger.acitvity.GMainSimpleActivity;
import com.simple.qqq.messenger.data.ClickCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The five pages, each in the main screen that holds it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PagesTest {

    /**
     * The Robolectric application, used to read the preference files that the pages write.
     */
    private final Context app = Phone.app();

    /**
     * Phone.startService must run before the activity is built, so bindService from a page finds
     * the service's binder and its installed-app list is already filled; setup takes the activity
     * through create, start and resume.
     */
    private GMainSimpleActivity mainScreen() throws Exception {
        Phone.startService();
        return Robolectric.buildActivity(GMainSimpleActivity.class).setup().get();
    }

    /** Taps a row once the last interstitial is long past, so the ad's time gate is open. */
    private void tap(RecyclerView list, int position) {
        // A show_time of 0 makes the last interstitial look as old as possible; commit writes
        // synchronously, so the value is stored before the click reads it.
        app.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit().putLong("show_time", 0).commit();
        // findViewHolderForAdapterPosition returns null for a position with no bound view holder,
        // so the row must already be laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted to the main looper, so preferences and started activities
        // are in place before the asserts.
        Phone.idle();
    }

    @Test
    public void appsPageShowsTheInstalledMessagingAppsAndATapRecordsAClickAndOpensTheApp() throws Exception {
        // Pairs of package and label; the expected list drops the middle app and puts the last
        // installed one first, so the page neither lists every installed app nor keeps install
        // order.
        Phone.installApps("org.telegram.messenger", "Telegram", "com.example.notes", "Notes", "com.whatsapp", "WhatsApp");
        GMainSimpleActivity main = mainScreen();
        RecyclerView apps = Phone.showPage(main, 0).findViewById(R.id.rv_app_list);
        assertEquals(Arrays.asList("WhatsApp", "Telegram"), Phone.texts(apps));

        // Position 1 is the second row of the list asserted above; a first tap should raise its
        // stored count from 0 to 1.
        tap(apps, 1);
        assertEquals(1, app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong("org.telegram.messenger", 0));
        // getPackage on the started intent tells which app was opened.
        assertEquals("org.telegram.messenger", shadowOf(main).getNextStartedActivity().getPackage());
    }

    @Test
    public void smsPageListsMessagesNewestFirstAndATapComposesToThatAddress() throws Exception {
        long now = System.currentTimeMillis();
        // Triples of address, body and date, with dates given out of order (now minus 5 s, now,
        // now minus 9 s) so the expected list proves the page sorts newest first.
        Phone.holdSms("+1001", "older", now - 5000, "+1002", "newest", now, "+1003", "oldest", now - 9000);
        Phone.grantSms();
        GMainSimpleActivity main = mainScreen();
        RecyclerView messages = Phone.showPage(main, 1).findViewById(R.id.sms_listview);
        // Each row contributes its address and then its body.
        assertEquals(Arrays.asList("+1002", "newest", "+1001", "older", "+1003", "oldest"), Phone.texts(messages));

        // Position 1 is the row dated now minus 5000 ms, address +1001, so the compose intent must
        // target smsto:+1001.
        tap(messages, 1);
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("smsto:+1001", compose.getDataString());
    }

    @Test
    public void smsPageShowsNothingWithoutReadSms() throws Exception {
        // No grantSms here: the message is stored but READ_SMS is not granted.
        Phone.holdSms("+1001", "hello", System.currentTimeMillis());
        RecyclerView messages = Phone.showPage(mainScreen(), 1).findViewById(R.id.sms_listview);
        // Either no adapter or an empty one counts, since both leave the list blank.
        assertTrue(messages.getAdapter() == null || messages.getAdapter().getItemCount() == 0);
    }

    @Test
    public void statisticsPageShowsTotalsFromClickCountsAndATapRecordsAClick() throws Exception {
        Phone.installApps("com.whatsapp", "WhatsApp", "org.telegram.messenger", "Telegram");
        // One click for one package and two for the other give a total of 3, with the
        // twice-clicked app expected at the top and a " x2" row.
        ClickCounter.recordClick(app, "org.telegram.messenger");
        ClickCounter.recordClick(app, "com.whatsapp");
        ClickCounter.recordClick(app, "com.whatsapp");
        GMainSimpleActivity main = mainScreen();
        View page = Phone.showPage(main, 3);
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_click_count)).getText().toString());
        RecyclerView rows = page.findViewById(R.id.rv_click_apps);
        assertEquals("WhatsApp", Phone.texts(rows).get(0));
        assertTrue(Phone.texts(rows).contains(" x2"));

        // Tapping the top row adds a third click to the package already at 2.
        tap(rows, 0);
        assertEquals(3, app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong("com.whatsapp", 0));
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());
    }

    @Test
    public void statisticsPageListsClickedAppsWhenUsageStatsHoldNoneOfThem() throws Exception {
        Phone.installApps("com.whatsapp", "WhatsApp");
        // Usage stats hold only a package that is neither installed nor clicked, with 4 launches;
        // the page is still expected to list the one clicked app with " x1".
        Phone.holdUsageStats("com.example.notes", 4, System.currentTimeMillis());
        ClickCounter.recordClick(app, "com.whatsapp");
        View page = Phone.showPage(mainScreen(), 3);
        assertEquals(Arrays.asList("WhatsApp", " x1"), Phone.texts(page.findViewById(R.id.rv_click_apps)));
    }

    @Test
    public void appsAndStatisticsPagesHoldOneServiceBindingWhileTheirViewsComeAndGo() throws Exception {
        GMainSimpleActivity main = mainScreen();
        // Pages 3 and 0 are far apart in the pager, so each switch can tear down one page's view
        // and build the other's.
        for (int page : new int[]{3, 0, 3, 0}) {
            Phone.showPage(main, page);
        }
        // Exactly one connection must stay bound after those switches, so bindings do not pile up
        // as views come and go.
        assertEquals(1, shadowOf(Phone.app()).getBoundServiceConnections().size());
    }

    @Test
    public void settingsShowTheVersionKeepTheSwitchesAndOpenThePrivacyPage() throws Exception {
        GMainSimpleActivity main = mainScreen();
        View page = Phone.showPage(main, 4);
        assertEquals("v1.0", ((TextView) page.findViewById(R.id.text_version_name)).getText().toString());
        SwitchCompat notification = page.findViewById(R.id.switch_notification);
        // With nothing stored yet, the notification switch starts checked.
        assertTrue(notification.isChecked());
        notification.performClick();
        // The read defaults to true, so only a false that was actually written passes.
        assertFalse(app.getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_notification", true));
        // A second main screen reads the stored value, proving the choice persists beyond the
        // first screen's views.
        SwitchCompat again = Phone.showPage(Robolectric.buildActivity(GMainSimpleActivity.class).setup().get(), 4)
                .findViewById(R.id.switch_notification);
        assertFalse(again.isChecked());

        page.findViewById(R.id.relative_priacy_policy).performClick();
        assertEquals(CPrivacySimpleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
