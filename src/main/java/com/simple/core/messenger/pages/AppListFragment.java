/*
 * Shows the apps held by the bound service as a four-column icon grid, with a native ad in
 * adContainer. onCreateView binds DAppSimpleService, and the grid is built only once that binding
 * connects. At that point the fragment takes the service's installed-app list and builds the grid
 * from it; until then the RecyclerView has no adapter. Tapping an icon records a click for that
 * package and passes the package name to AdManager. onResume refreshes the native ad once the time
 * stored under show_native_ad_time is older than the refresh interval from StringTable, and
 * onDestroyView releases the binding made in onCreateView.
 */
package com.simple.core.messenger.pages;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.dordabex.libs.grhty.xcsad.AdManager;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseFragment;
import com.simple.qqq.messenger.base.BaseRecyclerAdapter;
import com.simple.qqq.messenger.data.ClickCounter;
import com.simple.qqq.messenger.service.DAppSimpleService;
import com.simple.messenger.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RelativeLayout adContainer;
    /**
     * Set only in onServiceConnected, so it stays null until the binding connects.
     */
    private DAppSimpleService service;
    private ServiceConnection serviceConnection;
    /**
     * Empty until the service connects, then replaced by the service's list, which both the
     * adapter rows and the click listener index by position.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    private Handler handler = new Handler();
    private BaseRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);

        recyclerView = view.findViewById(R.id.rv_app_list);
        adContainer = view.findViewById(R.id.relative_ad_5);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.v("dsaqd", "qqqq1");
                // The cast works only because onBind returns a LocalBinder and the service runs in
                // this process.
                service = ((DAppSimpleService.LocalBinder) binder).getService();
                // Taken once, just before setupAppList, so the grid shows the list as the service
                // holds it at connect time.
                apps = service.getInstalledApps();
                setupAppList();
                Log.v("dsaqd", "qqqq2");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE creates the service if it isn't running; every onCreateView makes a new
        // connection, which onDestroyView releases.
        getActivity().bindService(new Intent(getActivity(), DAppSimpleService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        return view;
    }

    /**
     * 设置APP列表
     */
    private void setupAppList() {
        // Four icons per row, so 10 apps fill rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new BaseRecyclerAdapter(apps, R.layout.item_app_icon) {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindView((BaseViewHolder) holder, position);
            }

            public void bindView(final BaseViewHolder holder, int position) {
                TextView tvName = holder.findView(R.id.tv_name);
                ImageView ivApp = holder.findView(R.id.iv_app);
                ChatAppBean app = apps.get(position);
                tvName.setText(app.getLabel());
                ivApp.setImageDrawable(app.getIcon());
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the same apps list the rows are drawn from, so the recorded
                // package is the one on the tapped icon.
                String name = apps.get(position).getPackageName();
                ClickCounter.recordClick(getContext(), name);
                // Redraws every row after the click is recorded.
                adapter.notifyDataSetChanged();
                AdManager.getInstance().showInterstitialOrLaunch(getContext(), 0, name);
            }
        });

        recyclerView.setAdapter(adapter);

        // Because setupAppList runs from onServiceConnected, the first native ad also waits for
        // the service connection.
        AdManager.getInstance().showNativeAd(getContext(),adContainer,0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (serviceConnection != null) {
            // Undoes the bindService from onCreateView so the destroyed view does not keep the
            // service bound.
            getActivity().unbindService(serviceConnection);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The fragment only reads this key; with no stored value the read returns 0 and no refresh
        // happens.
        SharedPreferences sp=getActivity().getSharedPreferences("native_ad",Activity.MODE_PRIVATE);
        Long time=sp.getLong("show_native_ad_time",0L);
        if(time!=0L){
            Long timeNew = System.currentTimeMillis();
            // The interval is in seconds and is scaled to milliseconds. With 30 seconds, a time
            // stored 45000 ms ago triggers a refresh (45000 > 30000), and one stored 20000 ms ago
            // does not.
            if(timeNew-time>Integer.valueOf(StringTable.getNativeAdRefreshSeconds())*1000){
                try {
                    // Exceptions from the ad call are dropped so a failed refresh does not
                    // interrupt onResume.
                    AdManager.getInstance().showNativeAd(getActivity(), adContainer, 0);
                }catch (Exception e){
                }
            }
        }
    }
}
