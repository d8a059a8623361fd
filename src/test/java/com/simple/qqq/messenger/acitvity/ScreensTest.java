/*
 * Checks the app's screens apart from page contents: the welcome screen, the main screen's pager,
 * the back-off screen, the social grid's web view and the privacy page. Before each test two apps
 * are installed, one clicked three times and the other once, and the service is started with its
 * scan finished, so the welcome and back-off screens show a total of 4. Navigation is judged by
 * the next activity each screen started and by isFinishing.
 */
package com.simple.qqq.messenger.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.simple.core.messenger.pages.AppListFragment;
import com.simple.core.messenger.pages.SettingsFragment;
import com.simple.core.messenger.pages.SmsFragment;
import com.simple.core.messenger.pages.SocialSitesFragment;
import com.simple.core.messenger.pages.StatisticsFragment;
import com.simple.qqq.messenger.Phone;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.data.ClickCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Clicks are recorded before startService, so the counts are already in place when the service
     * builds its lists; 3 + 1 gives the total of 4 asserted below.
     */
    @Before
    public void phoneWithClickedApps() throws Exception {
        Phone.installApps("com.whatsapp", "WhatsApp", "com.viber.voip", "Viber");
        for (int i = 0; i < 3; i++) {
            ClickCounter.recordClick(Phone.app(), "com.viber.voip");
        }
        ClickCounter.recordClick(Phone.app(), "com.whatsapp");
        Phone.startService();
    }

    @Test
    public void welcomeShowsTheTotalAndRowsThenOpensTheMainScreenAfter10Seconds() {
        VWelcome2SimpleActivity welcome = Robolectric.buildActivity(VWelcome2SimpleActivity.class).setup().get();
        // Runs posted work, so the count and rows are filled before they are read.
        Phone.idle();
        assertEquals("4", ((TextView) welcome.findViewById(R.id.tv_click_count)).getText().toString());
        RecyclerView rows = welcome.findViewById(R.id.rv_click_apps);
        // Rows run from most to fewest clicks, each label followed by its count in the form "N x",
        // unlike the statistics page's " xN".
        assertEquals(Arrays.asList("Viber", "3 x", "WhatsApp", "1 x"), Phone.texts(rows));
        // Nothing has started yet; the main screen only opens after a delay.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Advancing the main looper's clock by 10 s runs the delayed step, which finishes welcome
        // and starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(welcome.isFinishing());
        assertEquals(GMainSimpleActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeBackKeyAndToolbarHomeOpenTheMainScreen() {
        VWelcome2SimpleActivity welcome = Robolectric.buildActivity(VWelcome2SimpleActivity.class).setup().get();
        // Home-as-up must be on, so the toolbar shows the home item clicked next.
        assertTrue((welcome.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(welcome).clickMenuItem(android.R.id.home));
        assertEquals(GMainSimpleActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A fresh welcome screen, so the back key is tested apart from the home click.
        VWelcome2SimpleActivity again = Robolectric.buildActivity(VWelcome2SimpleActivity.class).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(GMainSimpleActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenHoldsTheFivePagesInOrderAndBackOpensTheBackOffScreen() {
        GMainSimpleActivity main = Robolectric.buildActivity(GMainSimpleActivity.class).setup().get();
        // The cast requires a FragmentPagerAdapter; getItem returns each position's fragment,
        // checked here by class together with the titles.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        Class<?>[] kinds = {AppListFragment.class, SmsFragment.class, SocialSitesFragment.class,
                StatisticsFragment.class, SettingsFragment.class};
        String[] titles = {"Apps", "SMS", "Social", "Statistics", "Settings"};
        assertEquals(5, pages.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(kinds[i], pages.getItem(i).getClass());
            assertEquals(titles[i], pages.getPageTitle(i));
        }

        // Back must not finish the main screen; it opens the back-off screen instead.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(XBackOffSimpleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOffShowsTheTotalCancelReturnsAndBackGoesHome() {
        // Built with no intent; idling lets it show the total of 4 clicks.
        XBackOffSimpleActivity backOff = Robolectric.buildActivity(XBackOffSimpleActivity.class).setup().get();
        Phone.idle();
        assertEquals("4", ((TextView) backOff.findViewById(R.id.text_times)).getText().toString());

        // Back goes to the home screen (ACTION_MAIN with CATEGORY_HOME) and finishes back-off.
        backOff.onBackPressed();
        Intent home = shadowOf(backOff).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(backOff.isFinishing());

        // A separate instance for the cancel button, which finishes the screen without starting
        // anything.
        XBackOffSimpleActivity other = Robolectric.buildActivity(XBackOffSimpleActivity.class).setup().get();
        other.findViewById(R.id.img_cancel).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void aSiteTappedInTheSocialGridOpensInTheWebView() {
        GMainSimpleActivity main = Robolectric.buildActivity(GMainSimpleActivity.class).setup().get();
        GridView sites = Phone.showPage(main, 2).findViewById(R.id.gv);
        assertEquals(48, sites.getAdapter().getCount());
        // No item view is passed, so the click listener may use only the position and id, both 3.
        sites.performItemClick(null, 3, 3);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OWebViewSimpleActicity.class.getName(), open.getComponent().getClassName());

        // The intent the grid started is handed to the web screen, which is expected to load the
        // address for position 3.
        OWebViewSimpleActicity web = Robolectric.buildActivity(OWebViewSimpleActicity.class, open).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("https://accounts.snapchat.com/accounts/login", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // A WebViewClient is set, so navigation is handled inside this WebView rather than passed
        // to another app.
        assertTrue(shadowOf(view).getWebViewClient() != null);
    }

    @Test
    public void privacyPageShowsThePolicy() {
        CPrivacySimpleActivity privacy = Robolectric.buildActivity(CPrivacySimpleActivity.class).setup().get();
        String policy = ((TextView) privacy.findViewById(R.id.text_privacy)).getText().toString();
        // Checks only that the policy text mentions both SMS and usage data.
        assertTrue(policy.contains("SMS"));
        assertTrue(policy.contains("usage"));
    }
}
