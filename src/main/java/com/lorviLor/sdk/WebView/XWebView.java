package com.lorviLor.sdk.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView of WebActivity: JavaScript on, and links open inside it.
 */
public class XWebView extends WebView {

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages can run JavaScript.
        getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, link taps would go to another app; the default client loads
        // them in this view.
        setWebViewClient(new WebViewClient());
    }
}
