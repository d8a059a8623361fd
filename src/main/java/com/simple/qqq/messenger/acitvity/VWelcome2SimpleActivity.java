/*
 * Shows per-app counts from the bound DAppSimpleService as a pie chart, a total and a list, then
 * moves on to GMainSimpleActivity. onCreate binds the service. When the service connects, its
 * recommended-app list replaces beans and refreshUi builds or updates the views from it. A
 * 10-second delayed task, the back key and the toolbar home button all finish this screen and
 * start GMainSimpleActivity. onDestroy cancels the pending task and unbinds the service.
 */
package com.simple.qqq.messenger.acitvity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordabex.libs.grhty.xcsad.FbNativeAdLoader;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseActivity;
import com.simple.qqq.messenger.base.BaseRecyclerAdapter;
import com.simple.qqq.messenger.service.DAppSimpleService;
import com.simple.messenger.util.ChatAppBean;
import com.simple.qqq.messenger.view.SimplePieView;

import java.util.ArrayList;
import java.util.List;

public class VWelcome2SimpleActivity extends BaseActivity {
    /**
     * Replaced wholesale in onServiceConnected, and never null after that, because a null result
     * from the service becomes an empty list.
     */
    private List<ChatAppBean> beans = new ArrayList<>();
    private TextView clickCountText;
    private RecyclerView appsRecycler;
    private BaseRecyclerAdapter adapter;
    private SimplePieView pieView;
    private Toolbar toolbar;
    private RelativeLayout adContainer;
    private Handler handler = new Handler();
    private ServiceConnection serviceConnection;
    private DAppSimpleService service;
    /**
     * Sum of getClickCount over beans; it is only current right after sumClicks runs.
     */
    private long totalClicks;

    /**
     * Recomputes from zero on each call, so values from an earlier list never carry over; counts
     * of 3, 5 and 2 give a total of 10.
     */
    private void sumClicks() {
        totalClicks = 0L;
        if (beans != null) {
            for (ChatAppBean chatAppBean : beans) {
                totalClicks += chatAppBean.getClickCount();
            }
        }
    }

    /**
     * One slice value per bean, in list order, so pie slices line up with list rows; counts 3, 5
     * and 2 give {3, 5, 2}, and an empty list gives an empty array.
     */
    private long[] getClickCounts() {
        long[] clickCounts;
        if (beans != null) {
            clickCounts = new long[beans.size()];
            for (int i = 0; i < clickCounts.length; i++) {
                clickCounts[i] = beans.get(i).getClickCount();
            }
        } else {
            clickCounts = new long[0];
        }
        return clickCounts;
    }

    private void initViews() {
        pieView = findViewById(R.id.pv_content);
        clickCountText = findViewById(R.id.tv_click_count);
        appsRecycler = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Called only from onServiceConnected. A null adapter marks the first call, so the recycler
     * setup and the ad request happen once and later calls only redraw from the current beans.
     */
    private void refreshUi() {
        sumClicks();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pieView.setParts(getClickCounts());
            clickCountText.setText(String.valueOf(totalClicks));
        } else {
            // First call: set up the list and load the native ad once
            pieView.setParts(getClickCounts());
            appsRecycler.setLayoutManager(new LinearLayoutManager(this));
            appsRecycler.setItemAnimator(new DefaultItemAnimator());
            // The adapter keeps the list passed here for its item count, while bindItem reads the
            // activity's beans field, so both must refer to the same list for positions to stay in
            // range.
            adapter = new BaseRecyclerAdapter(beans, R.layout.item_app_click) {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((BaseViewHolder) holder, position);
                }

                public void bindItem(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
                    ImageView imgApp = holder.findView(R.id.iv_app);
                    TextView txtName = holder.findView(R.id.tv_name);
                    TextView txtCount = holder.findView(R.id.tv_count);
                    ChatAppBean bean = beans.get(position);
                    imgApp.setImageDrawable(bean.getIcon());
                    txtName.setText(bean.getLabel());
                    // A value of 7 shows as "7 x".
                    txtCount.setText(bean.getClickCount() + " x");
                }
            };
            appsRecycler.setAdapter(adapter);
            clickCountText.setText(String.valueOf(totalClicks));
            adContainer = findViewById(R.id.relative_ad_12);
            FbNativeAdLoader.getInstance().showSmallNativeAd(this, adContainer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        initViews();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                service = ((DAppSimpleService.LocalBinder) iBinder).getService();
                beans = service.getRecommendedApps();
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                refreshUi();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // BIND_AUTO_CREATE creates the service if it is not already running; the chart, total and
        // list stay empty until onServiceConnected fires.
        bindService(new Intent(this, DAppSimpleService.class), serviceConnection, BIND_AUTO_CREATE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Go on to the main screen after 10 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent intent = new Intent(VWelcome2SimpleActivity.this, GMainSimpleActivity.class);
                startActivity(intent);
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 10-second jump, so leaving early does not start GMainSimpleActivity
        // again after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not return to the previous screen; like the timer, it replaces this activity
        // with GMainSimpleActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent(VWelcome2SimpleActivity.this, GMainSimpleActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent intent = new Intent(VWelcome2SimpleActivity.this, GMainSimpleActivity.class);
                startActivity(intent);
                break;
        }
        // Returns true for every item, so no menu selection reaches the default handling.
        return true;
    }
}
