/*
 * Shows a web page in its own screen, configured by intent extras: "url" is loaded into the
 * XWebView, and "showbar" decides whether the toolbar appears with the "title" text. The exit
 * button and the back key both finish the screen, and the refresh button reloads the current page.
 */
package com.lorviLor.sdk.WebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorviLor.sdkmain.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity {

    /**
     * Holds the most recently created instance; onCreate assigns it.
     */
    public static WebActivity activity = null;
    private XWebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.webview);
        mWebView = findViewById(R.id.webkit);

        // The starting intent must carry extras, because bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");

        View toolbar = findViewById(R.id.toolbar);
        if (bundle.getBoolean("showbar")) {
            toolbar.setVisibility(View.VISIBLE);
            TextView title = findViewById(R.id.textTitle);
            // The concatenation turns a missing title into the text "null" instead of failing.
            title.setText("" + bundle.getString("title"));
        } else {
            // INVISIBLE hides the toolbar but keeps its space in the layout.
            toolbar.setVisibility(View.INVISIBLE);
        }

        // A null or empty url loads nothing, so the page stays blank.
        if (url != null && url.length() > 0) {
            openUrl(url);
        }

        Button btnExit = findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
    }

    public void openUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Back finishes the screen at once; it does not step back through the web view's history.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
