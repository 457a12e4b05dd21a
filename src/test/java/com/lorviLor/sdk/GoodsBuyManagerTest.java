/*
 * Drives a goods purchase from the script side through GoodsBuyManager, with a ChannelSDK
 * registered as zfb and player 42 set. The tests check the two results the handler receives, the
 * beans the channel was handed, and how a failure or an unknown channel ends the buy.
 */
package com.lorviLor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorviLor.GameTestBase;
import com.lorviLor.sdk.bean.SDKPayBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GoodsBuyManagerTest extends GameTestBase {
    private ChannelSDK channel;

    @Before
    public void registerChannel() {
        channel = new ChannelSDK();
        SDKManager.getInstance().regAndInitSDK("zfb", channel);
        SDKManager.setMyPlayerBean("{\"id\":42,\"userName\":\"p1\"}");
    }

    /**
     * Sends command 8 with the goods JSON and a channel JSON that holds the channel name and order
     * URL, then runs the looper once. Results are read afterwards with lua().
     */
    private void buy(String channelName, int handler) {
        SDKManager.sendSDKComnd("{\"comndType\":8,\"id\":\"g1\",\"name\":\"60 gold\",\"price\":\"6\"}",
                "{\"name\":\"" + channelName + "\",\"gameid\":2,\"softcode\":\"sc\",\"createOrderURL\":\"http://127.0.0.1/order/create?\"}",
                handler);
        idle();
    }

    @Test
    public void buyGoodsCreatesTheOrderThenPays() throws Exception {
        buy("zfb", 90);
        JSONObject order = lua(90);
        assertEquals(6, order.getInt("comndType"));
        assertEquals(1, order.getInt("resultCode"));
        JSONObject paid = lua(90);
        assertEquals(2, paid.getInt("comndType"));
        assertEquals(1, paid.getInt("resultCode"));
        // After the pay result, the last bridge line releases handler 90, so the buy closes its
        // script handler when it ends.
        assertEquals("release 90", bridge().get(bridge().size() - 1));

        SDKPayBean create = channel.beans.get(0);
        assertEquals(6, create.getMoney());
        assertEquals("p1", create.getCustomer());
        assertEquals("http://127.0.0.1/order/create?", create.orderLink);
        String orderNo = GoodsBuyManager.getInstance().getCurOrderNo();
        // The order number begins with the player id 42 padded to eight digits.
        assertTrue(orderNo.startsWith("00000042"));
        assertEquals("S" + orderNo, paid.getString("orderid"));
        // The cp order id from the create-order result appears on the bean the channel was handed,
        // because beans holds that same object.
        assertEquals("CP" + orderNo, create.cpOrderno);
    }

    @Test
    public void createOrderFailureOrErrorTextEndsTheBuy() throws Exception {
        channel.orderFails = true;
        buy("zfb", 91);
        JSONObject failed = lua(91);
        assertEquals(6, failed.getInt("comndType"));
        assertEquals(3, failed.getInt("resultCode"));
        assertTrue(bridge().contains("release 91"));

        // In this case create-order succeeds but carries error text. That still ends the buy with
        // result 3 and shows an alert dialog whose message ends with that text.
        channel.orderFails = false;
        channel.orderError = "sold out";
        buy("zfb", 92);
        assertEquals(3, lua(92).getInt("resultCode"));
        assertEquals("下单错误：sold out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The second buy added only one bean, the create call, because no pay call followed the
        // error.
        assertEquals(1, channel.beans.size() - 1);
    }

    @Test
    public void payFailureReachesTheScript() throws Exception {
        channel.payFails = true;
        buy("zfb", 93);
        // The create-order result arrives first with code 1. The failed pay follows with code 3
        // and the channel's code 7 as errorCode.
        assertEquals(1, lua(93).getInt("resultCode"));
        JSONObject pay = lua(93);
        assertEquals(2, pay.getInt("comndType"));
        assertEquals(3, pay.getInt("resultCode"));
        assertEquals(7, pay.getInt("errorCode"));
    }

    @Test
    public void unknownChannelStopsWaiting() {
        buy("nosuch", 94);
        // An unknown channel name closes the waiting dialog, and no call, retain or release for
        // handler 94 reaches the bridge.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(bridge().toString().contains("94"));
    }
}
