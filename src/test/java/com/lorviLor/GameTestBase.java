/*
 * Gives each Robolectric test a freshly started game activity. Before each test it clears the two
 * SDK singletons and the YSDK flags, creates a GameServer and builds the activity; after each test
 * it stops that server. Tests read what the script receives from the log lines written under the
 * Lua bridge's tag. lua() consumes those lines in order through the shared seen cursor and runs
 * the main looper until a matching line appears. Other helpers make PNG files in the cache folder,
 * start a local text HTTP server, and send commands through SDKManager followed by one looper
 * pass.
 */
package com.lorviLor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.brivelor.ysdk.TencentSDK;
import com.lorviLor.example.GameActivity;
import com.lorviLor.sdk.GoodsBuyManager;
import com.lorviLor.sdk.SDKManager;
import com.tencent.ysdk.api.YSDKApi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the example game's activity with fresh SDK singletons and the game-server stand-in, and
 * reads what the script receives through the Lua bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameServer server;
    protected ActivityController<GameActivity> game;
    protected GameActivity activity;
    /**
     * Index in bridge() of the first log line that lua() has not consumed yet. Successive lua()
     * calls for one handler therefore return successive results. JUnit builds a new instance per
     * test, so the cursor starts at 0 in each test.
     */
    private int seen = 0;

    @Before
    public void startGame() throws Exception {
        // Sets the private static instance field of each singleton to null by reflection, so
        // registrations and orders made by an earlier test in the same JVM are not carried into
        // this one.
        for (Class<?> singleton : new Class<?>[]{SDKManager.class, GoodsBuyManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Static SDK state is reset as well, since static fields outlive the test instance.
        TencentSDK.relationRet = null;
        YSDKApi.setPaid(false);
        YSDKApi.setPlatformInstalled(false);
        server = new GameServer(0, GameActivity.WEB_SERVER_MD5, 0);
        // setup() drives the activity through create, start and resume, so each test begins with a
        // running activity.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        activity = game.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the Lua bridge stand-in has logged: "call id json", "retain id", "release id". */
    protected static List<String> bridge() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Runs the UI thread until the script's handler gets its next result, and returns it. */
    protected JSONObject lua(int handler) throws Exception {
        // The trailing space keeps handler 9 from matching lines for handler 90. For the line
        // "call 90 {...}", the text after the prefix is the JSON that gets parsed.
        final String prefix = "call " + handler + " ";
        // A one-element array lets the anonymous Callable pass its parsed result back out.
        final JSONObject[] found = new JSONObject[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<String> calls = bridge();
                // The scan starts at seen, and seen then moves just past the match, so earlier
                // lines for other handlers are skipped as well. Callers must ask for results in
                // the order they were logged.
                for (int i = seen; i < calls.size(); i++) {
                    if (calls.get(i).startsWith(prefix)) {
                        seen = i + 1;
                        found[0] = new JSONObject(calls.get(i).substring(prefix.length()));
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Runs the UI thread until done answers true, for at most 10 s. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Wall-clock deadline of 10000 ms. The condition is checked before each looper pass, so a
        // condition that is already true returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives other threads time to post to the main looper before idle()
            // runs what is queued.
            Thread.sleep(5);
            idle();
        }
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(getMainLooper()).idle();
    }

    /** A PNG picture of the given size in the app's cache folder. */
    protected File picture(String name, int width, int height) throws IOException {
        File picture = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes an empty ARGB_8888 bitmap as PNG. PNG is lossless, so the quality value 100
            // has no effect. The try block closes the stream before the file is returned.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** A plain-text server on 127.0.0.1: "/echo" answers a request's own body, paths given answer their text, others 404. */
    protected static HttpServer textServer(final String... pathsAndTexts) throws IOException {
        // Port 0 lets the system choose a free port, which callers read from getAddress(). Backlog
        // 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                // Arguments are read as path and text pairs, so they must come in pairs. A later
                // pair for the same path overrides an earlier one.
                for (int i = 0; i < pathsAndTexts.length; i += 2) {
                    if (pathsAndTexts[i].equals(path)) {
                        body = pathsAndTexts[i + 1].getBytes("UTF-8");
                    }
                }
                // /echo is checked after the pairs, so it answers with the request body even if a
                // pair also names /echo.
                if (path.equals("/echo")) {
                    body = exchange.getRequestBody().readAllBytes();
                }
                // A length of -1 sends the 404 with no body; otherwise the exact byte count is
                // sent as the content length.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * Runs the looper only once, so results that arrive later still need lua() or waitUntil(). The
     * returned sequence id can be matched against seqID in the result.
     */
    protected static int send(String json, int handler) {
        int seqID = SDKManager.sendSDKComnd(json, handler);
        idle();
        return seqID;
    }
}
