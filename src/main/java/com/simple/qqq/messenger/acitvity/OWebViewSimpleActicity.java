/*
 * Shows the social site whose address SocialSitesFragment passes in the extra "name". Pages open
 * inside this web view, with JavaScript on.
 */
package com.simple.qqq.messenger.acitvity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseActivity;

public class OWebViewSimpleActicity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("name"));
    }
}
