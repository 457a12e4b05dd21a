/*
 * Checks TencentSDK's login, pay, switch-account and exit flows end to end, reading the result the
 * script gets for each handler number. Logins and pays reach the shared game server, or servers
 * built in a test whose replies differ. YSDKApi's setPlatformInstalled and setPaid set how WeChat
 * detection and billing answer. Some tests register a second TencentSDK under "ysdk_net" with net
 * pay on. resultCode 1 marks success; tests also expect 3 for failures and 2 for a close or an
 * unreachable order server.
 */
package com.brivelor.ysdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorviLor.GameTestBase;
import com.lorviLor.example.GameActivity;
import com.lorviLor.sdk.SDKManager;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class TencentSDKTest extends GameTestBase {

    private TencentSDK ysdk() {
        return (TencentSDK) SDKManager.getInstance().getSDKObj(TencentSDK.SDK_NAME);
    }

    /**
     * With button 0, no choice-dialog button is clicked, for logins that never show the dialog or
     * are ended another way.
     */
    private void login(String url, int handler, int button) {
        send("{\"comndType\":5,\"sdkName\":\"ysdk\",\"param\":{\"loginUrlPath\":\"" + url + "\"}}", handler);
        if (button != 0) {
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
    }

    private void pay(String sdkName, GameServer to, int handler) {
        pay(sdkName, to, to.url("/balance"), handler);
    }

    /**
     * The channel has no name; only its three URLs are given: pay check, order and balance, in
     * that order.
     */
    private void pay(String sdkName, GameServer to, String balanceUrl, int handler) {
        send("{\"comndType\":2,\"sdkName\":\"" + sdkName + "\",\"goodsID\":\"g6\",\"goodsname\":\"6 gold\",\"money\":600,"
                + "\"orderno\":\"A1\",\"channelInfo\":{\"exURL1\":\"" + to.url("/paycheck") + "\",\"exURL2\":\""
                + to.url("/order") + "\",\"exURL3\":\"" + balanceUrl + "\"}}", handler);
    }

    @Test
    public void qqLoginComesBackWithTheGameAccount() throws Exception {
        login(server.url("/login"), 50, R.id.btn_qq);
        JSONObject first = lua(50);
        assertEquals(1, first.getInt("resultCode"));
        assertEquals("100000", first.getString("userName"));
        assertFalse(first.getString("userPw").isEmpty());
        // isNewUser comes back as the string "true", not as a JSON boolean.
        assertEquals("true", first.getJSONObject("param").getString("isNewUser"));

        // Signed in already: no choice dialog, the same account, not new.
        ShadowDialog.reset();
        // Signed in already, so no button is clicked and the choice dialog must not appear.
        login(server.url("/login"), 51, 0);
        JSONObject again = lua(51);
        // Some dialog is shown even here, but it has no QQ button.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq));
        assertEquals("100000", again.getString("userName"));
        assertEquals("false", again.getJSONObject("param").getString("isNewUser"));
    }

    @Test
    public void weChatLoginNeedsWeChatAndCloseCancels() throws Exception {
        login(server.url("/login"), 52, R.id.btn_wx);
        // Without a WeChat client, the SDK shows a toast and fails the login with 3.
        assertEquals("未检测到微信客户端！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, lua(52).getInt("resultCode"));

        YSDKApi.setPlatformInstalled(true);
        login(server.url("/login"), 53, R.id.btn_wx);
        assertEquals(1, lua(53).getInt("resultCode"));

        // With relationRet cleared, closing the choice dialog ends the login with 2.
        TencentSDK.relationRet = null;
        login(server.url("/login"), 54, R.id.btn_close);
        assertEquals(2, lua(54).getInt("resultCode"));
    }

    @Test
    public void signInFailureFails() throws Exception {
        login(server.url("/login"), 55, 0);
        UserLoginRet ret = new UserLoginRet();
        // A YSDK login notice with flag 1002 ends the waiting login with 3.
        ret.flag = 1002;
        ysdk().OnLoginNotify(ret);
        assertEquals(3, lua(55).getInt("resultCode"));
    }

    @Test
    public void loginServerErrorsFail() throws Exception {
        // This server answers "busy" at /login, which the login step rejects with a toast and 3.
        HttpServer html = textServer("/login", "busy");
        try {
            login("http://127.0.0.1:" + html.getAddress().getPort() + "/login", 56, R.id.btn_qq);
            assertEquals(3, lua(56).getInt("resultCode"));
            assertEquals("登录参数异常！", ShadowToast.getTextOfLatestToast());
        } finally {
            html.stop(0);
        }

        // A key that differs from the server's makes the signature check fail.
        ysdk().setWebServerMd5("not-the-game-key");
        login(server.url("/login"), 57, R.id.btn_qq);
        assertEquals(3, lua(57).getInt("resultCode"));
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());

        ysdk().setWebServerMd5(GameActivity.WEB_SERVER_MD5);
        login(server.url("/nosuch"), 58, R.id.btn_qq);
        JSONObject notFound = lua(58);
        // A missing path fails with 3 and passes the HTTP status 404 on as errorCode.
        assertEquals(3, notFound.getInt("resultCode"));
        assertEquals(404, notFound.getInt("errorCode"));

        // An empty login URL stops the login with a toast before any request is made.
        login("", 59, R.id.btn_qq);
        assertEquals("未配置服务器请求地址！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payEndsUnpaidUnlessBillingSaysPaid() throws Exception {
        pay("ysdk", server, 60);
        JSONObject unpaid = lua(60);
        assertEquals(3, unpaid.getInt("resultCode"));
        // Even unpaid, the result carries the command's orderno "A1" as orderid.
        assertEquals("A1", unpaid.getString("orderid"));

        YSDKApi.setPaid(true);
        pay("ysdk", server, 61);
        assertEquals(1, lua(61).getInt("resultCode"));
    }

    @Test
    public void orderErrorsEndThePay() throws Exception {
        ysdk().setWebServerMd5("not-the-game-key");
        pay("ysdk", server, 62);
        assertEquals(3, lua(62).getInt("resultCode"));
        assertEquals("下单失败！服务器返回异常", ShadowToast.getTextOfLatestToast());

        // Stopped right after starting, this server's port refuses connections, so the order step
        // fails with 2 rather than 3.
        GameServer gone = new GameServer(0, "", 0);
        gone.stop();
        pay("ysdk", gone, 63);
        assertEquals(2, lua(63).getInt("resultCode"));
        assertEquals("下单失败！", ShadowToast.getTextOfLatestToast());
    }

    private void registerNetPay() {
        // The last argument "true" turns net pay on for this second instance, which has its own
        // name.
        SDKManager.getInstance().regAndInitSDK("ysdk_net", new TencentSDK().setWebServerMd5(GameActivity.WEB_SERVER_MD5),
                GameActivity.QQ_APP_ID, GameActivity.WX_APP_ID, "true");
    }

    @Test
    public void netPayRechargesWhenTheBalanceIsShort() throws Exception {
        registerNetPay();
        pay("ysdk_net", server, 64);
        // The shared server fails the net pay with 3, while a server built with 10 as its last
        // argument lets the same 600 pay succeed.
        assertEquals(3, lua(64).getInt("resultCode"));

        GameServer rich = new GameServer(0, GameActivity.WEB_SERVER_MD5, 10);
        try {
            pay("ysdk_net", rich, 65);
            assertEquals(1, lua(65).getInt("resultCode"));
        } finally {
            rich.stop();
        }
    }

    @Test
    public void netPayChecksThePaidRechargeWhenTheBalanceQueryFails() throws Exception {
        registerNetPay();
        YSDKApi.setPaid(true);
        // This balance server answers only {"code":0}, so the pay must go on from the paid
        // recharge, with the order server built with 6.
        HttpServer balance = textServer("/balance", "{\"code\":0}");
        GameServer exact = new GameServer(0, GameActivity.WEB_SERVER_MD5, 6);
        try {
            pay("ysdk_net", exact, "http://127.0.0.1:" + balance.getAddress().getPort() + "/balance", 68);
            assertEquals(1, lua(68).getInt("resultCode"));
        } finally {
            balance.stop(0);
            exact.stop();
        }
    }

    @Test
    public void payCheckRetriesEveryTwentySecondsThenFails() throws Exception {
        registerNetPay();
        YSDKApi.setPaid(true);
        pay("ysdk_net", server, 66);
        int retries = 0;
        // Each pass waits until the SDK has scheduled its next check or the call has arrived, then
        // moves the clock 20 seconds forward.
        while (!bridge().toString().contains("call 66")) {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // getNextScheduledTaskTime is zero while nothing is scheduled, so a positive
                    // value means the next check is queued.
                    return shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() > 0
                            || bridge().toString().contains("call 66");
                }
            });
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
            retries++;
            // Stops the loop after 20 passes if the call never comes.
            assertTrue(retries < 20);
        }
        // At least 10 checks ran before the pay gave up with 3.
        assertTrue(retries >= 10);
        assertEquals(3, lua(66).getInt("resultCode"));
    }

    @Test
    public void switchAccountExitAndBackAskFirst() {
        send("{\"comndType\":7,\"sdkName\":\"ysdk\"}", 67);
        assertEquals("注销成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // onExitGame returns true and shows a confirm dialog; its negative button closes the
        // dialog.
        assertTrue(SDKManager.onExitGame());
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要离开吗？", shadowOf(exit).getTitle());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());

        // GameActivity forwards the back key to SDKManager, which shows a new confirm dialog
        // instead of leaving.
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != exit);
    }
}
