/* Stand-in for Facebook's Audience Network SDK (com.facebook.ads): shows the ad's title on a solid colour. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MediaView extends TextView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setText(nativeAd != null ? nativeAd.getAdTitle() : "");
    }
}
