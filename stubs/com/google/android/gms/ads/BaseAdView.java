/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads): the part AdView and
 * NativeExpressAdView share. loadAd reports onAdLoaded for a non-empty unit id, else
 * onAdFailedToLoad; callbacks are posted to the main looper and read the listener when they run.
 * A loaded view shows its unit id as text.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class BaseAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                showUnitId(unitId);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private void showUnitId(String unitId) {
        TextView text = new TextView(getContext());
        text.setText(unitId);
        text.setGravity(Gravity.CENTER);
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            text.setMinimumHeight((int) (adSize.height * density));
        }
        removeAllViews();
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
