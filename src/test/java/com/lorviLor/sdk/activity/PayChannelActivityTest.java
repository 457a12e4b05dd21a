/*
 * Checks PayChannelActivity, the channel picker for a purchase. It lists pay entries from
 * channelinfo, lets the player tick one and confirm, then creates the order through that channel's
 * SDK and returns the order number in Base64 as its result. Other tests cover the quick Cocos
 * build, which pays with no order link, confirming with nothing ticked, and goods with no price,
 * which show three default entries.
 */
package com.lorviLor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lorviLor.GameTestBase;
import com.lorviLor.sdk.ChannelSDK;
import com.lorviLor.sdk.GoodsBuyManager;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.tools.Base64;
import com.lorviLor.sdk.tools.UtilTools;
import com.lorviLor.sdkmain.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class PayChannelActivityTest extends GameTestBase {

    private PayChannelActivity open(String goodsInfo) {
        // channelinfo holds channel JSON objects joined by '|', and userinfo supplies the inappid
        // that ends up on the pay bean.
        Intent intent = new Intent(activity, PayChannelActivity.class)
                .putExtra("goodsinfo", goodsInfo)
                .putExtra("userinfo", "{\"inappid\":\"app1\",\"security_key\":\"k\",\"username\":\"p1\",\"password\":\"pw\",\"nikename\":\"P\"}")
                .putExtra("channelinfo", "{\"pay\":\"zfb\",\"price\":\"6\",\"tname\":\"60 gold\",\"id\":\"g1\"}|{\"pay\":\"unionpay\",\"price\":\"6\"}");
        return Robolectric.buildActivity(PayChannelActivity.class, intent).setup().get();
    }

    private static ListView list(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.chanel_list);
        // populateItems makes the ListView build its rows, so getChildAt returns real views.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void picksARegisteredChannelAndReturnsTheOrderNumber() throws Exception {
        final ChannelSDK channel = new ChannelSDK();
        // The pay call is recorded but never answered, so the test checks the screen's own result
        // and the bean it sent.
        channel.answersPay = false;
        SDKManager.getInstance().regAndInitSDK("zfb", channel);
        final PayChannelActivity screen = open("{\"price\":\"6\",\"goods_desc\":\"d\",\"goods_name\":\"60 gold\"}");

        ListView list = list(screen);
        // Of the two channelinfo entries, only zfb is listed, and zfb is the one with a registered
        // SDK.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.channel_name_checkbox)).isChecked());
        screen.findViewById(R.id.sure_pay).performClick();
        // The channel answers through posted work, so the looper runs until the screen finishes.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        SDKPayBean order = channel.beans.get(0);
        assertEquals("http://127.0.0.1/order/create?", order.orderLink);
        // The userinfo inappid is carried as limsamSDKCPName, and the goods price "6" as money 6.
        assertEquals("app1", order.limsamSDKCPName);
        assertEquals(6, order.getMoney());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String orderNo = GoodsBuyManager.getInstance().getCurOrderNo();
        // The result extra info is the current order number encoded in Base64.
        assertEquals(Base64.encode(orderNo.getBytes()), shadowOf(screen).getResultIntent().getStringExtra("info"));
    }

    @Test
    public void quickCocosBuildPaysWithoutAnOrderUrl() throws Exception {
        ChannelSDK channel = new ChannelSDK();
        SDKManager.getInstance().regAndInitSDK("zfb", channel);
        // isQuickCocos is a static flag, so finally resets it to keep later tests on the default.
        UtilTools.isQuickCocos = true;
        try {
            PayChannelActivity screen = open("{\"price\":\"6\",\"goods_desc\":\"d\",\"goods_name\":\"60 gold\"}");
            ListView list = list(screen);
            list.performItemClick(list.getChildAt(0), 0, 0);
            screen.findViewById(R.id.sure_pay).performClick();
        } finally {
            UtilTools.isQuickCocos = false;
        }
        // In this build the bean handed to the channel has no order link.
        assertNull(channel.beans.get(0).orderLink);
    }

    @Test
    public void confirmWithoutAChannelAsksForOne() {
        open("{\"price\":\"6\",\"goods_desc\":\"d\",\"goods_name\":\"60 gold\"}").findViewById(R.id.sure_pay).performClick();
        // Confirming with no channel ticked shows this toast.
        assertEquals("请选择支付渠道", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsWithoutPriceOfferTheThreeDefaultChannels() {
        ListView list = list(open("{\"goods_name\":\"60 gold\"}"));
        // Without a price in the goods info, three default entries are listed, and the first
        // carries the price "12345".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("12345", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("price"));
    }
}
