/*
 * Shows the app's privacy policy, opened from the settings page's privacy row.
 */
package com.simple.qqq.messenger.acitvity;

import android.os.Bundle;

import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseActivity;

public class CPrivacySimpleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
