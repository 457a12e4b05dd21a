/*
 * Checks WebActivity, the in-game page screen. UtilTools.openWebView starts it from the game
 * activity with a url and a title. The screen shows a title bar, loads the page with JavaScript
 * and a WebViewClient, reloads on refresh, and finishes on exit or back. openBrower instead hands
 * the url to an outside browser with ACTION_VIEW.
 */
package com.lorviLor.sdk.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorviLor.GameTestBase;
import com.lorviLor.sdk.tools.UtilTools;
import com.lorviLor.sdkmain.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends GameTestBase {

    private WebActivity start(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void openWebViewShowsThePageWithItsTitleBar() {
        UtilTools.openWebView("https://game.example/notice", "Notice");
        idle();
        // The started intent is captured and used to build WebActivity, because Robolectric does
        // not launch started activities on its own.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        WebActivity web = start(opened);
        assertEquals(View.VISIBLE, web.findViewById(R.id.toolbar).getVisibility());
        assertEquals("Notice", ((TextView) web.findViewById(R.id.textTitle)).getText().toString());
        WebView page = (WebView) web.findViewById(R.id.webkit);
        ShadowWebView shadowPage = shadowOf(page);
        assertEquals("https://game.example/notice", shadowPage.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowPage.getWebViewClient() != null);

        web.findViewById(R.id.btn_refresh).performClick();
        // Refresh reloads the page once, and exit then finishes this instance.
        assertEquals(1, shadowPage.getReloadInvocations());
        web.findViewById(R.id.btn_exit).performClick();
        assertTrue(web.isFinishing());

        // A second instance built from the same intent checks that the back key alone finishes the
        // screen.
        WebActivity back = start(opened);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }

    @Test
    public void withoutTitleBarOrUrl() {
        // showbar false hides the bar as INVISIBLE rather than GONE, and an empty url leaves
        // nothing loaded.
        WebActivity web = start(new Intent(activity, WebActivity.class).putExtra("showbar", false).putExtra("url", ""));
        assertEquals(View.INVISIBLE, web.findViewById(R.id.toolbar).getVisibility());
        assertNull(shadowOf((WebView) web.findViewById(R.id.webkit)).getLastLoadedUrl());
    }

    @Test
    public void openBrowerHandsTheUrlToTheBrowser() {
        UtilTools.openBrower("https://game.example/");
        // openBrower starts the intent from the game activity, so its shadow records it.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://game.example/"), view.getData());
    }
}
