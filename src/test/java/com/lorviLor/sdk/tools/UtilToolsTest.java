/*
 * Tests the static helpers of UtilTools under Robolectric: clipboard, battery, text and crypto
 * helpers, device and manifest info, the key-value cache, HTTP calls and permissions. A local HTTP
 * server is started before each test and stopped after it, and base holds its root URL. The
 * asynchronous HTTP helpers report through the shared record callback, which appends one line per
 * outcome to answers. Tests poll the size of answers with waitForAnswers, then compare the whole
 * list as one string. Because answers grows across the calls within a test, every wait count is a
 * running total, not the number of new answers.
 */
package com.lorviLor.sdk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.lorviLor.GameTestBase;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class UtilToolsTest extends GameTestBase {
    private HttpServer http;
    private String base;
    /**
     * Synchronized so that appends from the callbacks and the size checks in waitForAnswers can
     * happen on different threads.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Turns each outcome into "ok <body>" or "failed <status>", so one assertEquals checks both
     * the order and the content of a whole sequence; the body is decoded with the platform default
     * charset.
     */
    private final UtilTools.HttpResponseCallback record = new UtilTools.HttpResponseCallback() {
        @Override
        public void success(byte[] data) {
            answers.add("ok " + new String(data));
        }

        @Override
        public void failed(int statusCode) {
            answers.add("failed " + statusCode);
        }
    };

    @Before
    public void startHttp() throws Exception {
        // The pipe-separated bodies feed doGetAuthLogsInOrShowsTheRefusal: /ok leads to user name
        // "user" and password "pw", and /no leads to the refusal text "bad password".
        http = textServer("/ok", "1|user|pw", "/no", "0|bad password");
        // Built from the port the server actually bound, so no test hard-codes a port.
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void stopHttp() {
        // Stops without delay so that the next test's server starts fresh.
        http.stop(0);
    }

    /**
     * count is the total number of answers expected so far in the test, for example 3 after the
     * third call, not the number of new ones.
     */
    private void waitForAnswers(final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= count;
            }
        });
    }

    @Test
    public void clipboardAndBattery() {
        UtilTools.setToClipboard("invite 42");
        idle();
        assertEquals("invite 42", UtilTools.getClipboardPaste());

        // Level 21 on a scale of 50 is expected to come back as 42, that is 21 * 100 / 50 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle();
        assertEquals(42, UtilTools.getBatteryPow());
    }

    @Test
    public void textHelpers() throws Exception {
        // The two-argument form pads to the given scale ("2.50"), and the one-argument form gives
        // eight decimals for 1/3.
        assertEquals("2.50", UtilTools.numberBig(2.5, 2));
        assertEquals("0.33333333", UtilTools.numberBig(1.0 / 3));
        assertEquals("Hi there", UtilTools.delHtmlTag("<b>Hi</b> <i class=\"x\">there</i>"));
        assertEquals("News today", UtilTools.delHtmlTag("<a href=\"http://game.example/news?id=7\">News</a> today"));
        // Expects six characters drawn only from a to h, k and m.
        assertTrue(UtilTools.getRandomEasyString(0).matches("[a-hkm]{6}"));
        assertTrue(UtilTools.getHttpDateFormatString().matches("\\d{12}"));
        assertTrue(UtilTools.matchesIP("192.168.1.10"));
        // Rejected cases: an octet above 255, a first octet of 0, and null.
        assertFalse(UtilTools.matchesIP("256.1.1.1"));
        assertFalse(UtilTools.matchesIP("0.1.1.1"));
        assertFalse(UtilTools.matchesIP(null));
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "7&up=1 2");
        // The assertion expects "&", "=" and space encoded as %26, %3D and %20 (not "+"), and an
        // empty map to give an empty string.
        assertEquals("id=7%26up%3D1%202", UtilTools.mapToUrlGetPar(params));
        assertEquals("", UtilTools.mapToUrlGetPar(new HashMap<String, String>()));
        // The returned string is parsed back as an address, so it must be a literal IP that maps
        // to loopback for "localhost".
        assertTrue(InetAddress.getByName(UtilTools.androidDns("localhost")).isLoopbackAddress());
    }

    @Test
    public void cryptoHelpers() {
        // The well-known MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilTools.encodeMD5MessageDigest("abc".getBytes()));
        assertTrue(UtilTools.genNonceStr().matches("[0-9a-f]{32}"));
        // Covers signed bytes both ways: -1 maps to ff and -128 to 80.
        assertArrayEquals(new byte[]{0, -1, 127, -128}, UtilTools.hexToBytes("00ff7f80"));
        assertEquals("00ff7f80", UtilTools.bytesToHex(new byte[]{0, -1, 127, -128}));
        String secret = UtilTools.encryptDES("coins=30 金币", "8bytekey");
        // Lowercase hex in 16-character groups, one per 8-byte DES block, including the non-ASCII
        // text; the cipher text with its first two hex characters dropped must decrypt to null.
        assertTrue(secret.matches("([0-9a-f]{16})+"));
        assertEquals("coins=30 金币", UtilTools.decryptDES(secret, "8bytekey"));
        assertNull(UtilTools.decryptDES(secret.substring(2), "8bytekey"));
    }

    @Test
    public void deviceAndAppInfo() {
        // Granted first so that the subscriber and device id reads below are allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId("460011234567890");
        assertEquals("中国联通", UtilTools.getProviderName());
        // With no device id set, the IMEI is expected to fall back to a value starting with
        // "MAC_"; once an id is set, it is returned as is.
        assertTrue(UtilTools.getIMEI().startsWith("MAC_"));
        shadowOf(phone).setDeviceId("861234567890123");
        assertEquals("861234567890123", UtilTools.getIMEI());

        assertEquals("com.lorviLor.sdkmain", UtilTools.getPackageName());
        assertEquals(1, UtilTools.getVersionBuild());
        assertEquals("1.0", UtilTools.getVersionBuildName());
        assertEquals("channel_1001", UtilTools.getMetaData("CHANNEL_CODE"));
        // Stores GAME_ID as an int, so the next assertion shows that non-string metadata comes
        // back as text ("2").
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.lorviLor.sdkmain").applicationInfo.metaData.putInt("GAME_ID", 2);
        assertEquals("2", UtilTools.getMetaData("GAME_ID"));
        assertEquals("1001", UtilTools.getChannelCode());
        assertEquals("official", UtilTools.getChannelName());
        assertEquals("", UtilTools.getExChannelName());
        assertEquals("{}", UtilTools.getExChannelData());
    }

    @Test
    public void cacheKeepsEachKeysLastValue() {
        // The later write of "coins" replaces the earlier one; a missing key reads as "", not
        // null; an empty key makes the write return false.
        assertTrue(UtilTools.writeToCache("coins", "20"));
        assertTrue(UtilTools.writeToCache("level", "5"));
        assertTrue(UtilTools.writeToCache("coins", "30"));
        assertEquals("30", UtilTools.readCacheData("coins"));
        assertEquals("5", UtilTools.readCacheData("level"));
        assertEquals("", UtilTools.readCacheData("missing"));
        assertFalse(UtilTools.writeToCache("", "x"));
    }

    @Test
    public void httpCallsWithAWaitDialog() throws Exception {
        UtilTools.sendHttpRequest(activity, base + "/ok", "wait", record);
        // The wait dialog is expected to be showing as soon as the call returns, and to be hidden
        // once the answer has arrived.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForAnswers(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The assertions expect /echo to return the posted body, so the non-ASCII JSON must
        // survive the round trip.
        UtilTools.sendHttpRequestPost(activity, base + "/echo", "{\"nick\":\"林雪\"}", "wait", record);
        waitForAnswers(2);
        // A path the server lacks reaches failed with 404 for both GET and POST.
        UtilTools.sendHttpRequest(activity, base + "/missing", "wait", record);
        waitForAnswers(3);
        UtilTools.sendHttpRequestPost(activity, base + "/missing", "{}", "wait", record);
        waitForAnswers(4);
        // The list matches the call order only because each wait finishes before the next request
        // starts.
        assertEquals("[ok 1|user|pw, ok {\"nick\":\"林雪\"}, failed 404, failed 404]", answers.toString());
    }

    @Test
    public void backgroundAndBlockingHttpCalls() throws Exception {
        // The Back variants report through the same callback; no dialog is checked for them.
        UtilTools.sendHttpRequestBack(activity, base + "/ok", record);
        waitForAnswers(1);
        UtilTools.sendHttpRequestPostBack(activity, base + "/echo", "林雪", record);
        waitForAnswers(2);
        UtilTools.sendHttpRequestBack(activity, base + "/missing", record);
        waitForAnswers(3);
        assertEquals("[ok 1|user|pw, ok 林雪, failed 404]", answers.toString());

        // The blocking helpers return the body bytes, or null on a 404.
        assertEquals("1|user|pw", new String(UtilTools.httpGet(base + "/ok")));
        assertEquals("雪", new String(UtilTools.httpPost(base + "/echo", "雪")));
        assertNull(UtilTools.httpGet(base + "/missing"));
        assertNull(UtilTools.httpPost(base + "/missing", "x"));
    }

    @Test
    public void timedCallsStopAfterASuccessAndTheNextChainRunsWhole() throws Exception {
        // Delays of 0 and 400 ms with stop-after-success set; the test expects exactly two answers
        // from this chain.
        UtilTools.timeHttpCall(activity, base + "/ok", record, new int[]{0, 400, 400, 400}, true);
        waitForAnswers(2);
        // Pumps the main looper for 1500 ms, longer than the remaining 400 ms steps, to show that
        // no further answer arrives.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(2, answers.size());

        // A new chain, without stop-after-success, makes all its requests.
        UtilTools.timeHttpCall(activity, base + "/ok", record, new int[]{0, 100, 100}, false);
        // The 2 earlier answers plus one per entry of the three-entry chain make 5.
        waitForAnswers(5);
    }

    @Test
    public void doGetAuthLogsInOrShowsTheRefusal() throws Exception {
        final List<Object> got = new ArrayList<>();
        UtilTools.SendLoginCallback login = new UtilTools.SendLoginCallback() {
            @Override
            public void success(String[] resArr, SDKRequestBean bean) {
                got.add(bean.getUserName() + "/" + bean.getUserPw());
            }

            @Override
            public void failed(int statusCode, String[] flag) {
                got.add(statusCode);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "7");
        // The trailing "?" lets params be appended as a query; success hands over a bean holding
        // the user name and password from the /ok body.
        UtilTools.doGetAuth(base + "/ok?", params, activity, login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.size() == 1;
            }
        });
        assertEquals("user/pw", got.get(0));

        UtilTools.doGetAuth(base + "/no?", params, activity, login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal is shown asynchronously, so this waits for an alert carrying the
                // server's message.
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && "bad password".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
        });
        // Only the click on the refusal dialog's positive button is expected to call failed with
        // LOGIN_SERVER_ERROR.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(UtilTools.SendLoginCallback.LOGIN_SERVER_ERROR, got.get(1));
    }

    @Test
    public void permissionsVibrateAndInstall() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // With ACCESS_WIFI_STATE already granted, the assertion expects only READ_PHONE_STATE to
        // be requested.
        UtilTools.requestDynamicPermission(activity);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        UtilTools.vibrator();
        // Expects a 100 ms vibration.
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The install intent is expected to use ACTION_VIEW, the APK MIME type and a content URI
        // whose authority is the package name plus ".fileprovider".
        UtilTools.installAPK(UtilTools.getSDCardPath() + "update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lorviLor.sdkmain.fileprovider", install.getData().getAuthority());
    }
}
