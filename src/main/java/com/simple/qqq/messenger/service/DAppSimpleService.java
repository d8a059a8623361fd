/*
 * A bound service that holds the installed-app list and ranks apps by recent use. onCreate starts
 * InstalledAppLoader, whose callback later swaps in the loaded list, and caches the
 * UsageStatsManager that queryUsageStats needs. Clients reach the service object through
 * LocalBinder and call getInstalledApps or getRecommendedApps. getRecommendedApps ranks apps by
 * system launch counts over the past year. It falls back to the ClickCounter records when no stats
 * come back or none of them match. onStartCommand posts a notification when the settings switch
 * allows it.
 */
package com.simple.qqq.messenger.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.simple.qqq.messenger.data.AppCallbacks;
import com.simple.qqq.messenger.data.ClickCounter;
import com.simple.qqq.messenger.data.InstalledAppLoader;
import com.simple.messenger.util.ChatAppBean;
import com.simple.messenger.util.NotificationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DAppSimpleService extends Service {
    /**
     * Null until the first getRecommendedApps call; later calls either refill it or leave it to
     * the ClickCounter path.
     */
    private List<ChatAppBean> recommendedApps;
    private ClickCounter recommender = new ClickCounter();
    // 已安装的应用
    private List<ChatAppBean> installedApps = new LinkedList<ChatAppBean>();

    /**
     * Set in onCreate; queryUsageStats depends on it, so it cannot run before onCreate.
     */
    private UsageStatsManager usageStatsManager;
    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    // 得到系统统计信息
    private List<UsageStats> queryUsageStats(){
        // The window is the year up to now: a call at time T asks for daily buckets from T minus
        // one year to T.
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();

        return usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }
    public class LocalBinder extends Binder {
        public DAppSimpleService getService() {
            return DAppSimpleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder on each bind, each one giving back this same service; the cast on
        // the client side works only within this process.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        // 加载已安装的应用
        InstalledAppLoader installedAppLoader = new InstalledAppLoader();
        // installedApps stays empty until this callback fires, so getInstalledApps can return an
        // empty list if it is called first.
        installedAppLoader.loadInstalledApps(this, new AppCallbacks.AppListCallback() {
            @Override
            public void onAppsLoaded(LinkedList<ChatAppBean> apps) {
                installedApps = apps;
            }
        });
        usageStatsManager = getUsageStatsManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The settings page keeps this switch, on by default.
        if (getSharedPreferences("switch_settings", MODE_PRIVATE).getBoolean("switch_notification", true)) {
            NotificationHelper.showNotification(this, 233);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public List<ChatAppBean> getInstalledApps() {
        return installedApps;
    }

    public List<ChatAppBean> getRecommendedApps() {
        // 没有使用统计时，通过记个数来排
        if(queryUsageStats().isEmpty()) {
            if(recommendedApps == null || recommendedApps.isEmpty())
            {
                recommendedApps = recommender.getClickedApps(this, installedApps);
            } else {
                // A non-empty list already held is kept, and ClickCounter is told to refresh
                // instead of rebuilding it.
                recommender.refresh(this);
            }
        } else {
            Field field = null;
            int clickCount = 0;
            // The stats are queried a second time here, so this list can differ from the one
            // checked above.
            List<UsageStats> usageStatsList = queryUsageStats();
            if(recommendedApps != null) recommendedApps.clear();
            else recommendedApps = new ArrayList<ChatAppBean>();
            // Every stats entry is compared with every installed app by package name, so the work
            // grows with entries times apps. A package found in several entries is added once per
            // entry.
            for (int j = 0; j < usageStatsList.size(); j++) {
                for (int i = 0; i < installedApps.size(); i++) {
                    if(usageStatsList.get(j).getPackageName().equals((installedApps.get(i).getPackageName()))) {
                        try {
                            // mLaunchCount is read by reflection from the UsageStats object. Any
                            // failure lands in the catch, and only that entry is skipped.
                            field = usageStatsList.get(j).getClass().getDeclaredField("mLaunchCount");
                            clickCount = field.getInt(usageStatsList.get(j));
                            // Apps with zero launches in the window are left out.
                            if(clickCount > 0)
                            {
                                // The new bean copies package name, label and icon from the
                                // installed entry and adds the usage values, leaving installedApps
                                // unchanged.
                                ChatAppBean appBean = new ChatAppBean();
                                appBean.setPackageName(installedApps.get(i).getPackageName());
                                appBean.setLabel(installedApps.get(i).getLabel());
                                appBean.setIcon(installedApps.get(i).getIcon());
                                appBean.setLastUsedTime(usageStatsList.get(j).getLastTimeUsed());
                                appBean.setClickCount(clickCount);
                                recommendedApps.add(appBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Most launched first, as ChatAppBean orders by clickCount.
            Collections.sort(recommendedApps);
        }
        // Both branches can leave the list empty, for example when no entry matched or every count
        // was zero; the click-based list is used then.
        if(recommendedApps == null || recommendedApps.isEmpty()) {
            recommendedApps = recommender.getClickedApps(this, installedApps);
        }

        return recommendedApps;
    }
}
