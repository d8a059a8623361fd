/* Stand-in for Google's mobile ads SDK (com.google.android.gms.ads): a banner view; see BaseAdView. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
