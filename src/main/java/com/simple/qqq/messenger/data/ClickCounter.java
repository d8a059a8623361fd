/*
 * Counts how often each app is opened and builds a sorted list of the apps clicked at least once.
 * Per-package counts and last-click times are stored in the private "click_app" preferences.
 * getClickedApps keeps the full list and rebuilds from it, and refresh repeats that rebuild later.
 */
package com.simple.qqq.messenger.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.simple.messenger.util.ChatAppBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClickCounter {

    private List<ChatAppBean> allApps;
    private List<ChatAppBean> clickedApps;

    /**
     * Writes the stored count plus one under the package key, so a count of 4 becomes 5. It also
     * writes the current time under the package key with "time" appended.
     */
    public static void recordClick(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        prefs.edit().putLong(packageName, getClickCount(context, packageName) + 1).apply();
        prefs.edit().putLong(packageName + "time", System.currentTimeMillis()).apply();
    }

    private static long getClickCount(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        return prefs.getLong(packageName, 0L);
    }

    /**
     * Skips apps with zero clicks. Each counted app gets its count copied into clickCount, so
     * Collections.sort orders the list through ChatAppBean's own comparison.
     */
    private void rebuild(Context context) {
        this.clickedApps.clear();
        for (ChatAppBean info : this.allApps) {
            long clickCount = getClickCount(context, info.getPackageName());
            if (clickCount != 0L) {
                info.setClickCount(clickCount);
                this.clickedApps.add(info);
            }
        }
        Collections.sort(this.clickedApps);
    }

    public List<ChatAppBean> getClickedApps(Context context, List<ChatAppBean> list) {
        this.allApps = list;
        this.clickedApps = new LinkedList<>();
        rebuild(context);
        return this.clickedApps;
    }

    /**
     * Does nothing until getClickedApps has supplied a list. The rebuild refills the same list
     * object that was returned, so callers holding it see the new contents.
     */
    public void refresh(Context context) {
        if (this.allApps != null) {
            rebuild(context);
        }
    }
}
