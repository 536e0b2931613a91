/*
 * Builds a JavaScript-enabled WebView in code and adds it to the base class's containerLayout,
 * below a toolbar titled from the intent. It then opens the intent's URL either by POST or by GET.
 */
package com.wh.us.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.awi.cbscore.R;

/**
 * Shows a web page (live chat, how it works, feature links) under the toolbar. The page is posted
 * instead of loaded when ACTIVITY_POST_KEY_FOR_INTENT is true.
 */
public class WHModalWebViewActivity extends WHBaseActivity {

    public static final String ACTIVITY_URL_KEY_FOR_INTENT = "ACTIVITY_URL_KEY_FOR_INTENT";
    public static final String ACTIVITY_TITLE_KEY_FOR_INTENT = "ACTIVITY_TITLE_KEY_FOR_INTENT";
    public static final String ACTIVITY_POST_KEY_FOR_INTENT = "ACTIVITY_POST_KEY_FOR_INTENT";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_modal_web_view);

        setUpModalToolBar(getIntent().getStringExtra(ACTIVITY_TITLE_KEY_FOR_INTENT));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        containerLayout.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra(ACTIVITY_URL_KEY_FOR_INTENT);
        // The flag defaults to false, so an intent without it loads the page by GET.
        if (getIntent().getBooleanExtra(ACTIVITY_POST_KEY_FOR_INTENT, false)) {
            // The POST carries an empty body, so only the URL and its query reach the server.
            webView.postUrl(url, new byte[0]);
        } else {
            webView.loadUrl(url);
        }
    }
}
