/*
 * Shows a single web page. The toolbar title comes from the SelectedURL intent extra and the
 * loaded page from the WebViewURL extra. onCreate finds the WebView before calling loadWebUrl.
 */
package com.evdenor.xnapppresales.embeddedashboard;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public class WebViewActivity extends VelmetixBaseActivity {
    public WebView webView;
    public String url;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(2, "onCreate", "PolicyUrl", "TRACE");
            setContentView(R.layout.activity_web_view);
            // The toolbar title is the SelectedURL extra, not the loaded address.
            setupToolbars(false, false, true, true, false, null, null, getIntent().getStringExtra("SelectedURL"));

            try {
                AppHelper.writeLogWithLevel(2, "initVariable ", "WebViewURL", "TRACE");
                // If this lookup fails, webView stays null and loadWebUrl's call on it throws and
                // is logged.
                webView = findViewById(R.id.webViewURl);
            } catch (Exception e) {
                AppHelper.logException("initVariable", e, "WebViewURL");
            }

            loadWebUrl();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, WebViewActivity.class.getSimpleName());
        }
    }

    public final void loadWebUrl() {
        try {
            AppHelper.writeLogWithLevel(2, "loadURL ", "WebViewURL", "TRACE");
            url = getIntent().getStringExtra("WebViewURL");
            // JavaScript is enabled before loadUrl so that scripts on the first page run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        } catch (Exception e) {
            AppHelper.logException("loadURL", e, "WebViewURL");
        }
    }
}
