/*
 * Drives one whole session of the SDK layer. It builds GameActivity, whose onCreate registers the
 * SDKs, then sends login, pay, share, feedback and web-view commands through
 * SDKManager.sendSDKComnd the way the script would, each with its own handler number. After each
 * command, settle pumps the main looper and prints the new Lua bridge log lines. It waits for a
 * line starting with "call" only when the answer comes over HTTP. All settle calls share one count
 * of printed lines, so each line is printed once and in order.
 */
package com.lorviLor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivelor.ysdk.R;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.WebView.WebActivity;
import com.lorviLor.sdk.tools.UtilTools;

import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Starts the game's activity under Robolectric, as the game's engine would, and sends the
 * commands that the game's Lua script sends, printing what the script receives back through the
 * Lua bridge. The game's server stand-in runs on 127.0.0.1 at the port given by
 * -Dgame.server.port (0, the default, takes a free one).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Index of the first Lua bridge log entry not yet printed. It only grows, across all settle
     * calls.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        // The server signs with GameActivity's key, so its replies pass TencentSDK's sign check.
        // The finally block stops it even when a step throws.
        GameServer server = new GameServer(Integer.getInteger("game.server.port", 0), GameActivity.WEB_SERVER_MD5, 0);
        try {
            // setup runs create, start and resume, so every SDK is registered before the first
            // command is sent.
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            // The device: one app that takes shared text.
            installShareApp(game.get(), "text/plain");

            System.out.println("== set callback (10): handler 1 takes the SDK's on-call results");
            SDKManager.sendSDKComnd("{\"comndType\":10,\"sdkName\":\"ysdk\"}", 1);
            settle(false);

            System.out.println("== login (5) with handler 2; the player taps QQ in the choice dialog");
            SDKManager.sendSDKComnd("{\"comndType\":5,\"sdkName\":\"ysdk\",\"param\":{\"loginUrlPath\":\""
                    + server.url("/login") + "\"}}", 2);
            settle(false);
            // The QQ choice goes over HTTP to the login URL, so this settle waits for the script's
            // call.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq).performClick();
            settle(true);

            System.out.println("== pay (2) with handler 3: YSDK order from the game's server, then YSDK billing");
            // The channel's three URLs are, in order, the pay check, order and balance addresses
            // of the same server.
            SDKManager.sendSDKComnd("{\"comndType\":2,\"sdkName\":\"ysdk\",\"goodsID\":\"gold60\",\"goodsname\":\"60 gold\","
                    + "\"money\":600,\"orderno\":\"A0001\",\"channelInfo\":{\"name\":\"ysdk\",\"exURL1\":\"" + server.url("/paycheck")
                    + "\",\"exURL2\":\"" + server.url("/order") + "\",\"exURL3\":\"" + server.url("/balance") + "\"}}", 3);
            settle(true);

            System.out.println("== share (3) a link with handler 4; the player comes back to the game");
            SDKManager.sendSDKComnd("{\"comndType\":3,\"sdkName\":\"commShareSDK\",\"shareType\":0,\"link\":\""
                    + server.url("/invite") + "\"}", 4);
            settle(false);
            printScreen(game);
            // The share result is given only when the game returns to the foreground, so pausing
            // and resuming acts as the player coming back.
            game.pause().resume();
            settle(false);

            System.out.println("== feedback (11) with handler 5");
            SDKManager.sendSDKComnd("{\"comndType\":11,\"sdkName\":\"QiYuFeed\",\"param\":{\"userID\":\"100000\",\"title\":\"Help\"}}", 5);
            settle(false);
            printScreen(game);

            System.out.println("== UtilTools.openWebView");
            UtilTools.openWebView(server.url("/notice.html"), "Notice");
            settle(false);
            // The game's activity starts the web screen with an intent, so the screen is built
            // here from that intent to read its title and URL.
            WebActivity web = Robolectric.buildActivity(WebActivity.class,
                    shadowOf(game.get()).getNextStartedActivity()).setup().get();
            System.out.println("   web screen \"" + ((TextView) web.findViewById(com.lorviLor.sdkmain.R.id.textTitle)).getText()
                    + "\" loading " + shadowOf((WebView) web.findViewById(com.lorviLor.sdkmain.R.id.webkit)).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    /** Installs, in Robolectric's package manager, a chat app that takes shares of the given type. */
    public static void installShareApp(Activity activity, String type) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.ShareActivity";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), app);
    }

    private void printScreen(ActivityController<GameActivity> game) {
        Intent started = shadowOf(game.get()).getNextStartedActivity();
        // A share is wrapped in a system chooser, and the real target intent sits in its
        // EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
            started = started.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        System.out.println("   screen opened: " + started + " " + started.getExtras());
    }

    /** Runs the UI thread until the script has been called (when waitForCall) and all is quiet. */
    private void settle(boolean waitForCall) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            // Runs the tasks queued on the main looper, which is where SDKManager's handler
            // delivers results.
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG);
            boolean called = false;
            for (; printed < logs.size(); printed++) {
                System.out.println("   lua " + logs.get(printed).msg);
                called |= logs.get(printed).msg.startsWith("call");
            }
            // Without waitForCall, one pass is enough. Otherwise it polls every 20 ms until a call
            // is seen or the 20-second deadline passes; a reply after 300 ms is seen on about the
            // 16th pass.
            if (called || !waitForCall) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        Log.e("GameExample", "no answer came to the script");
    }
}
