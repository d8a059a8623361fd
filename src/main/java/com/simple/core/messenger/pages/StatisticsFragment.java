/*
 * Shows click statistics per app: a pie chart of counts, a list of apps with counts and times, and
 * a total. onCreateView binds DAppSimpleService. Once it connects, the service's recommended apps
 * become the data, and populateViews builds the chart, list and total from each app's clickCount.
 * onResume repeats this whenever the service is already bound. Tapping a row records the click and
 * passes the package to AdManager.
 */
package com.simple.core.messenger.pages;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.dordabex.libs.grhty.xcsad.AdManager;
import com.dordabex.libs.grhty.xcsad.FbNativeAdLoader;
import com.simple.messenger.util.ChatAppBean;
import com.simple.messenger.util.DateFormatUtil;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseFragment;
import com.simple.qqq.messenger.base.BaseRecyclerAdapter;
import com.simple.qqq.messenger.data.ClickCounter;
import com.simple.qqq.messenger.service.DAppSimpleService;
import com.simple.qqq.messenger.view.SimplePieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsFragment extends BaseFragment {

    private DAppSimpleService service;
    private BaseRecyclerAdapter appAdapter;
    private RecyclerView appList;
    private RelativeLayout adContainer;
    private ServiceConnection serviceConnection;
    private SimplePieView pieView;
    private UsageStatsManager usageStatsManager;
    /**
     * Replaced wholesale by the service's list on connect and on resume. getCounts,
     * computeTotalClicks and the adapter all index into whichever list is current.
     */
    private List<ChatAppBean> apps = new ArrayList<>();

    private TextView clickCountView;
    private long totalClicks;
    private SharedPreferences clickPrefs;
    private Handler handler = new Handler();

    /**
     * Builds one slice value per app, in list order, from clickCount. For example, click counts
     * 3, 1 and 6 give {3, 1, 6}.
     */
    private long[] getCounts() {
        long[] counts = new long[apps.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = apps.get(i).getClickCount();
        }
        return counts;
    }

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Sums clickCount over all apps. With the example above the total is 10, and an empty list
     * gives 0.
     */
    private void computeTotalClicks() {
        totalClicks = 0L;
        for (ChatAppBean app : apps) {
            totalClicks += app.getClickCount();
        }
    }

    /**
     * Creates a new layout manager and adapter on every call instead of updating the old adapter,
     * so each call shows the current apps list.
     */
    private void populateViews() {
        computeTotalClicks();
        pieView.setParts(getCounts());
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setItemAnimator(new DefaultItemAnimator());
        appAdapter = new BaseRecyclerAdapter(apps, R.layout.item_app_click) {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindAppItem((BaseViewHolder) holder, position);
            }

            public void bindAppItem(BaseViewHolder viewHolder, int i) {
                ImageView ivApp = viewHolder.findView(R.id.iv_app);
                TextView tvName = viewHolder.findView(R.id.tv_name);
                TextView tvCount = viewHolder.findView(R.id.tv_count);
                TextView tvTimes = viewHolder.findView(R.id.tv_times);
                ChatAppBean app = apps.get(i);
                if (app != null) {
                    ivApp.setImageDrawable(app.getIcon());
                    tvName.setText(app.getLabel());
                    // Shows clickCount, the same value that feeds the pie chart and the total.
                    tvCount.setText(" x" + app.getClickCount());
                    // Fetched again for every bound row. queryRecentUsage also asks the usage
                    // stats service for a whole year of data on each bind.
                    clickPrefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                    List<UsageStats> infoList = queryRecentUsage();
                    // Without usage stats, fall back to the last recorded click time
                    if (infoList.isEmpty()) {
                        // A stored value of zero means no click time was ever saved for this
                        // package, so the time text is not set.
                        if (clickPrefs.getLong(app.getPackageName() + "time", 0) != 0) {
                            tvTimes.setText(DateFormatUtil.formatTime(clickPrefs.getLong(app.getPackageName() + "time", 0)));
                        }
                    } else {
                        // When usage stats are available, the row shows the app's lastUsedTime
                        // formatted as a time, skipping a zero value and a click-counted app's
                        // missing one.
                        if (app.getLastUsedTime() != null && app.getLastUsedTime() != 0) {
                            tvTimes.setText(DateFormatUtil.formatTime(app.getLastUsedTime()));
                        }
                    }
                }
            }
        };
        appAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                String packageName = apps.get(pos).getPackageName();
                // recordClick changes only the stored preferences. The row count comes from
                // clickCount in memory, which this call does not touch, so notifyDataSetChanged
                // redraws the same values.
                ClickCounter.recordClick(getContext(), packageName);
                appAdapter.notifyDataSetChanged();
                AdManager.getInstance().showInterstitialOrLaunch(getContext(), 0, packageName);

            }
        });
        appList.setAdapter(appAdapter);

        clickCountView.setText(String.valueOf(totalClicks));

        FbNativeAdLoader.getInstance().showSmallNativeAd(getContext(), adContainer);
    }

    /**
     * Covers the year up to now in daily buckets. The result can be empty, for example when the
     * app lacks usage access, and that sends rows to the stored-time fallback.
     */
    private List<UsageStats> queryRecentUsage() {
        usageStatsManager = getUsageStatsManager();
        Calendar beginCal = Calendar.getInstance();
        long endTime = beginCal.getTimeInMillis();
        beginCal.add(Calendar.YEAR, -1); //1年前
        long beginTime = beginCal.getTimeInMillis();
        return usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                beginTime,
                endTime);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_statistic, container, false);
        pieView = v.findViewById(R.id.pv_content);
        appList = v.findViewById(R.id.rv_click_apps);
        clickCountView = v.findViewById(R.id.tv_click_count);

        adContainer = v.findViewById(R.id.relative_ad_6);

        // populateViews runs only from this callback or from onResume, so the chart and list stay
        // empty until the service connects.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((DAppSimpleService.LocalBinder) binder).getService();
                apps = service.getRecommendedApps();
                populateViews();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE starts the service if it is not running. The matching unbindService
        // happens in onDestroyView.
        getActivity().bindService(new Intent(getActivity(), DAppSimpleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (service != null) {
            apps = service.getRecommendedApps();
            populateViews();
        }
        SharedPreferences settings = getActivity().getSharedPreferences("native_ad",
                Context.MODE_PRIVATE);
        Long showTime = settings.getLong("show_native_ad_time", 0L);
        // Shows the ad again only if one was shown before and enough time has passed. A stored 0
        // means no ad was ever shown, so the check is skipped. The StringTable value is multiplied
        // by 1000, so a value of 30 requires more than 30000 ms. Any exception from showing the ad
        // is ignored.
        if (showTime != 0
                && System.currentTimeMillis() - showTime > Integer.valueOf(StringTable
                .getNativeAdRefreshSeconds()) * 1000) {
            try {
                FbNativeAdLoader.getInstance().showSmallNativeAd(getContext(), adContainer);
            } catch (Exception e) {

            }
        }
    }

}
