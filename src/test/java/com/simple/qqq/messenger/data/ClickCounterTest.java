/*
 * Tests ClickCounter: the static recordClick keeps a count and a last-click time per package in
 * the click_app preferences, and an instance's getClickedApps returns the clicked beans ordered by
 * count, a list that refresh later re-sorts in place.
 */
package com.simple.qqq.messenger.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.simple.messenger.util.ChatAppBean;
import com.simple.qqq.messenger.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClickCounterTest {

    private final Context app = Phone.app();

    @Test
    public void recordClickAddsOneAndKeepsTheTime() {
        long before = System.currentTimeMillis();
        // Two clicks give a count of 2 under the package name and a time under the package name
        // plus "time".
        ClickCounter.recordClick(app, "com.whatsapp");
        ClickCounter.recordClick(app, "com.whatsapp");
        SharedPreferences clicks = app.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        assertEquals(2, clicks.getLong("com.whatsapp", 0));
        assertTrue(clicks.getLong("com.whatsapptime", 0) >= before);
    }

    @Test
    public void clickedAppsAreTheClickedOnesMostClickedFirstAndRefreshRefillsTheSameList() {
        ChatAppBean whatsapp = app("com.whatsapp");
        ChatAppBean telegram = app("org.telegram.messenger");
        ChatAppBean viber = app("com.viber.voip");
        ClickCounter.recordClick(app, "com.viber.voip");
        ClickCounter.recordClick(app, "org.telegram.messenger");
        ClickCounter.recordClick(app, "org.telegram.messenger");
        ClickCounter counter = new ClickCounter();
        // The unclicked bean is left out, and the bean clicked twice leads the one clicked once.
        List<ChatAppBean> clicked = counter.getClickedApps(app, Arrays.asList(whatsapp, telegram, viber));
        assertEquals(Arrays.asList(telegram, viber), clicked);

        for (int i = 0; i < 3; i++) {
            ClickCounter.recordClick(app, "com.whatsapp");
        }
        // refresh reloads the counts into the list returned earlier: the bean now at 3 clicks
        // leads those at 2 and 1.
        counter.refresh(app);
        assertEquals(Arrays.asList(whatsapp, telegram, viber), clicked);
    }

    /**
     * Sets only the package name, the key that the counter matches on.
     */
    private static ChatAppBean app(String packageName) {
        ChatAppBean bean = new ChatAppBean();
        bean.setPackageName(packageName);
        return bean;
    }
}
