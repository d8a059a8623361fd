/*
 * Shows the total of getClickCount across the service's recommended apps, along with two native
 * ads, and offers ways to leave. The service is bound in onCreate and fills timesText when it
 * connects; onDestroy unbinds it. The cancel button only finishes this activity. The back button
 * and the system back key finish it and bring up the home screen in a new task.
 */
package com.simple.qqq.messenger.acitvity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordabex.libs.grhty.xcsad.AdManager;
import com.dordabex.libs.grhty.xcsad.FbNativeAdLoader;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseActivity;
import com.simple.qqq.messenger.service.DAppSimpleService;
import com.simple.messenger.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class XBackOffSimpleActivity extends BaseActivity {
    private List<ChatAppBean> beans = new ArrayList<>();
    /**
     * Added to in onServiceConnected and never reset, so it holds the running sum over every
     * connection's list.
     */
    private long totalClicks = 0;
    private ServiceConnection serviceConnection;
    private DAppSimpleService service;
    private RelativeLayout bannerAdLayout;
    private RelativeLayout secondAdLayout;
    private ImageView cancelButton;
    private TextView timesText;
    private ImageView backButton;

    private void initViews() {
        cancelButton = findViewById(R.id.img_cancel);
        timesText = findViewById(R.id.text_times);
        bannerAdLayout = findViewById(R.id.relative_ad_10);
        secondAdLayout = findViewById(R.id.relative_ad_11);
        backButton = findViewById(R.id.img_back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // An ACTION_MAIN intent with CATEGORY_HOME opens the launcher; FLAG_ACTIVITY_NEW_TASK lets
        // it start outside this app's task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_back);
        initViews();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                service = ((DAppSimpleService.LocalBinder) iBinder).getService();
                beans = service.getRecommendedApps();
                for (ChatAppBean app : beans) {
                    totalClicks += app.getClickCount();
                }
                // Concatenating with "" turns the long into its decimal text, so 12 becomes "12".
                timesText.setText("" + totalClicks);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(new Intent(this, DAppSimpleService.class), serviceConnection, BIND_AUTO_CREATE);
        // Both ad requests go out at creation and do not wait for the service connection.
        FbNativeAdLoader.getInstance().showSmallNativeAd(this, bannerAdLayout);
        AdManager.getInstance().showNativeAd(this, secondAdLayout, 0);
        // Back button leaves to the home screen
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }
}
