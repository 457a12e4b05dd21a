/*
 * Lets the user choose a payment channel for one item and starts the purchase through
 * GoodsBuyManager. onCreate reads goods and user JSON from the intent, stores a PlayerBean in
 * SDKManager, and builds list rows. It uses three fixed channels when the price is empty;
 * otherwise it builds rows from the channel list, keeping only channels whose SDK is registered
 * with SDKManager. Tapping a row checks only that row's checkbox and records its position. The pay
 * button turns that row into a GoodsBean and a ChannelInfoBean and registers a result listener
 * before buying. When payment starts, the listener sends message 1, and the handler returns the
 * Base64 order number as the "info" result and finishes the screen.
 */
package com.lorviLor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorviLor.sdk.GoodsBuyManager;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKResultsListener;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.ChannelInfoBean;
import com.lorviLor.sdk.bean.GoodsBean;
import com.lorviLor.sdk.bean.PlayerBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.tools.Base64;
import com.lorviLor.sdk.tools.UtilTools;
import com.lorviLor.sdkmain.R;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelActivity extends Activity implements View.OnClickListener {

    /**
     * One map per list row; besides the columns shown in the list, pay() reads the keys tname,
     * price, desc, gold and id from it.
     */
    private ArrayList<HashMap<String, Object>> m_pay_data = null;
    private ListView m_channel_list = null;
    /**
     * Matched by position with the view id array passed to the adapter: pay goes to the checkbox,
     * price to goods_price, goods_name to goods_name and goods_desc to goods_desc.
     */
    private String[] m_list_item_keys = {"pay", "price", "goods_name", "goods_desc"};
    /**
     * -1 until a row is tapped; onClick refuses to pay while it is -1.
     */
    private int m_last_selected_item_pos = -1;
    /**
     * Read from the user JSON key "inappid" and later passed to
     * ChannelInfoBean.setLimsamSDKCPName.
     */
    private String m_in_app_id = "";
    private String m_security_key = "";
    private MyHandler m_handler = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_channel_acitivity);

        m_channel_list = findViewById(R.id.chanel_list);
        Button sure_pay = findViewById(R.id.sure_pay);
        sure_pay.setOnClickListener(this);

        //消息异步处理
        Looper looper = Looper.myLooper();
        // The looper is the one of the thread running onCreate, so handleMessage runs on that
        // thread; the same handler is also handed to SDKManager.
        m_handler = new MyHandler(looper);
        SDKManager.getInstance().setHandler(m_handler);

        Bundle bundle = getIntent().getExtras();
        String goodsInfo = bundle.getString("goodsinfo");
        String userInfo = bundle.getString("userinfo");
        String price = "";
        JSONObject user_obj = null;
        // If goodsinfo fails to parse, price stays "" and the fixed channel rows are used; the
        // in-app id and key stay "" if the user JSON lacks them.
        try {
            JSONObject goods_obj = new JSONObject(goodsInfo);
            user_obj = new JSONObject(userInfo);
            price = goods_obj.getString("price");
            this.m_in_app_id = user_obj.getString("inappid");
            this.m_security_key = user_obj.getString("security_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerBean pb = new PlayerBean();
        // Requires userinfo to have parsed above; if username, password or nikename is missing,
        // getString throws and setMyPlayerBean is skipped.
        try{
            pb.setUserName(user_obj.getString("username"));
            pb.setPassword(user_obj.getString("password"));
            pb.setNickName(user_obj.getString("nikename"));

            SDKManager.setMyPlayerBean(pb);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Fallback rows: the three fixed pay names, each with the same price string, the
        // "goods_name" extra stored under tname (which pay() reads) and a fixed description.
        if ("".equals(price) || price == null) {
            this.m_pay_data = new ArrayList<HashMap<String, Object>>(3);
            HashMap<String, Object> n = new HashMap<String, Object>(3);
            n.put("pay", "zfb");
            n.put("tname", bundle.getString("goods_name"));
            n.put("price", "12345");
            n.put("goods_desc", "暂无");
            this.m_pay_data.add(n);
            HashMap<String, Object> n2 = new HashMap<String, Object>(3);
            n2.put("pay", "ddzf");
            n2.put("tname", bundle.getString("goods_name"));
            n2.put("price", "12345");
            n2.put("goods_desc", "暂无");
            this.m_pay_data.add(n2);
            HashMap<String, Object> n3 = new HashMap<String, Object>(3);
            n3.put("pay", "wxzf");
            n3.put("tname", bundle.getString("goods_name"));
            n3.put("price", "12345");
            n3.put("goods_desc", "暂无");
            this.m_pay_data.add(n3);
        }else {
            initChannelListAdapter(price,bundle);
        }

        // m_pay_data is null when initChannelListAdapter finds no parsable channel, and empty when
        // no channel has an SDK; either way no adapter is set, so no row can be tapped and onClick
        // keeps showing its prompt.
        if (this.m_pay_data == null || this.m_pay_data.isEmpty()) {
            System.out.println("没有此种价格的商品   price : " + price);
        } else {
            //构造简单适配器
            SimpleAdapter adapter = new SimpleAdapter(
                    this, // 上下文
                    m_pay_data, // 数据
                    R.layout.pay_channel_list_item, //列表所在的xml
                    m_list_item_keys, // 数据所对应的key
                    new int[]{R.id.channel_name_checkbox, R.id.goods_price, R.id.goods_name, R.id.goods_desc});//view中的id组件
            // 适配数据
            m_channel_list.setAdapter(adapter);
        }

        //选中项监听器
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only visible rows are children of the list, so child index i is offset by the
                // first visible position before it is compared with the adapter position.
                for (int i = 0; i < parent.getChildCount(); ++i) {
                    View check_box = parent.getChildAt(i).findViewById(R.id.channel_name_checkbox);
                    if (check_box == null) {
                        continue;
                    }

                    CheckBox t = (CheckBox) check_box;
                    // Example: if the first visible row is adapter position 5 and position 7 is
                    // tapped, the child at index 2 is checked and every other visible checkbox is
                    // cleared.
                    if (i + parent.getFirstVisiblePosition() == position) {
                        t.setChecked(true);
                    } else {
                        t.setChecked(false);
                    }
                }
                // Used by onClick as a direct index into m_pay_data.
                m_last_selected_item_pos = position;
            }
        };
        m_channel_list.setOnItemClickListener(listener);
    }

    /**
     * Builds m_pay_data from the "channelinfo" extra, which holds JSON objects separated by '|'.
     * Entries that fail to parse are skipped, and only channels whose "pay" value names an SDK
     * known to SDKManager are kept. Each kept entry gets all of its own keys plus the goods
     * description and name. Returns false only when no entry parsed at all.
     */
    private boolean initChannelListAdapter(String price, Bundle bundle) {
        String goods_desc = null;
        String goods_name = null;
        String goodsInfo = bundle.getString("goodsinfo");
        JSONObject goods_obj = null;
        try {
            goods_obj = new JSONObject(goodsInfo);
            goods_desc = goods_obj.getString("goods_desc");
            goods_name = goods_obj.getString("goods_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bar is escaped because split takes a regex; "{a}|{b}" yields two entries. The extra
        // must be present.
        String[] channel_array = bundle.getString("channelinfo").split("\\|");
        // Keyed by the entry's JSON text, so duplicates are merged and the input order is kept.
        LinkedHashMap<String, JSONObject> channel_map = new LinkedHashMap<String, JSONObject>(channel_array.length);

        for (int i = 0; i < channel_array.length; i++) {
            JSONObject value = null;
            try {
                value = new JSONObject(channel_array[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (value != null) {
                channel_map.put(value.toString(), value);
            }
        }

        if (channel_map.isEmpty()) {
            System.out.println("initChannelListAdapter failed.. channel_map is null");
            return false;
        }

        //只保留已接入SDK的支付渠道
        this.m_pay_data = new ArrayList<HashMap<String, Object>>(3);

        for (JSONObject item : channel_map.values()) {
            String pay = null;
            try {
                pay = item.getString("pay");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (SDKManager.getInstance().getSDKObj(pay) != null) {
                HashMap<String, Object> map = new HashMap<String, Object>(3);
                // Copies every key of the channel entry, so values such as price, tname, id or
                // gold become row fields that pay() can read.
                Iterator it = item.keys();
                while (it.hasNext()) {// 遍历JSONObject
                    Object key = it.next();
                    try {
                        System.out.println(key.toString() + " --- " + item.get(key.toString()).toString());
                        map.put(key.toString(), item.get(key.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                System.out.println(pay);
                if (bundle != null) {
                    // Put after the copy, so these goods values replace any same-named keys from
                    // the channel entry.
                    map.put("goods_desc", goods_desc);
                    map.put("goods_name", goods_name);
                } else {
                    map.put("goods_desc", "暂无");
                    map.put("goods_name", "暂无");
                }

                m_pay_data.add(map);
            }
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        if (-1 == m_last_selected_item_pos) {
            Toast.makeText(getApplicationContext(), "请选择支付渠道", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.m_pay_data.size() < m_last_selected_item_pos) {
            Toast.makeText(getApplicationContext(), "支付渠道数据错误", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> selected_map = this.m_pay_data.get(m_last_selected_item_pos);
        if (selected_map == null) {
            Toast.makeText(getApplicationContext(), "支付数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Activity activity = PayChannelActivity.this;

        // Points both SDKManager and the handler at this screen; the handler needs it to finish
        // the screen on message 1.
        SDKManager.getInstance().setMainActivity(activity);
        this.m_handler.setActivity(activity);

        pay(selected_map, activity);
    }

    /**
     * Returns "" when the key is absent or null. A value that is not a String throws
     * ClassCastException, which is caught, so it also gives ""; for example, a price stored as
     * JSON number 6 is an Integer and reads as "".
     */
    private String getGoodsAttr(String key, HashMap<String, Object> map) {
        System.out.println(key + " ---getGoodsAttr---");
        String ret = null;
        try {
            ret = (String) map.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret != null) {
            return ret;
        } else {
            return "";
        }
    }

    private void pay(HashMap<String, Object> selected_map, Activity activity) {
        System.out.println("pay");
        String channel_name = (String) selected_map.get("pay");
        // A row with an empty pay name stops the purchase here.
        if ("".equals(channel_name)) {
            System.out.println("pay  no pay channel.");
            return;
        }
        // The same value is used as the goods' game and, through parseInt, as the channel's gameid
        // 2.
        String appGameID = "2";
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setDesc(getGoodsAttr("desc", selected_map));
        goodsBean.setName(getGoodsAttr("tname", selected_map));
        goodsBean.setPrice(getGoodsAttr("price", selected_map));
        goodsBean.setGame(appGameID);
        goodsBean.setGold(getGoodsAttr("gold", selected_map));
        goodsBean.setId(getGoodsAttr("id", selected_map));

        ChannelInfoBean cInfo = new ChannelInfoBean();

        Dict channelProcess = null;
        // Uses the same config path as SDKSup.setSdkName, "goods" then the channel name; that
        // entry must have createOrderURL.
        if (!UtilTools.isQuickCocos) {
            channelProcess = (Dict) SDKManager.getInstance().getConfigRoot().getConfigurationObject("goods");
            channelProcess = ((Dict) channelProcess.getConfigurationObject(channel_name));
        }

        String orderUrl = UtilTools.isQuickCocos ? null : channelProcess.getConfiguration("createOrderURL").getValue();
        // Keeps the URL up to and including the first '?', which drops the query: "base?a=1&b=2"
        // becomes "base?". A URL without '?' is unchanged, and in Quick Cocos mode it stays null.
        int index = orderUrl == null ? -1 : orderUrl.indexOf("?");
        if (-1 != index) {
            orderUrl = orderUrl.substring(0, index + 1);
        }
        cInfo.setCreateOrderURL(orderUrl);
        cInfo.setGameid(Integer.parseInt(appGameID));
        cInfo.setName(channel_name);
        cInfo.setLimsamSDKCPName(m_in_app_id);

        Log.e("SDKManager", " pay  -- " + getGoodsAttr("goods_name", selected_map) + getGoodsAttr("goods_desc", selected_map));

        SDKResultsListener sdkResultsListener = new SDKResultsListener() {

            @Override
            public boolean onSuccess(SDKSup sdk, SDKRequestBean outBean) {
                // Create-order means order creation succeeded; pay means the payment request
                // started. Pay clears the buy listener and sends message 1, which closes this
                // screen with the order number.
                if (sdk.getNowComndType() == SDKManager.SDKCOMND_TYPE_CREATEORDER) //创建订单
                {
                    Toast.makeText(SDKManager.getInstance().getMainApplication(), "创建订单成功", Toast.LENGTH_SHORT).show();
                    Log.e("SDKManager", " -- 创建订单成功 -- ");
                } else if (sdk.getNowComndType() == SDKManager.SDKCOMND_TYPE_PAY)  //请求支付
                {
                    backToEntryAct();

                    Log.e("SDKManager", " -- 开始支付 -- ");
                    GoodsBuyManager.getInstance().setBuyGoodsListener(null);
                    Toast.makeText(SDKManager.getInstance().getMainApplication(), "开始支付", Toast.LENGTH_SHORT).show();

                    Message message = m_handler.obtainMessage();
                    message.what = 1;
                    m_handler.sendMessage(message);
                }

                return true;
            }

            @Override
            public boolean onSuccess(SDKSup sdk) {
                // outBean is not read by the two-argument overload, so both variants behave the
                // same.
                return onSuccess(sdk, null);
            }

            @Override
            public boolean onFailed(SDKSup sdk, int errorNo) {

                // Only shows a toast; the screen stays open and the listener stays registered, so
                // another channel can be tried.
                Toast.makeText(SDKManager.getInstance().getMainApplication(), " -- 支付失败 -- ", Toast.LENGTH_SHORT).show();
                return true;
            }

            @Override
            public boolean onCancel(SDKSup sdk, int arg1) {
                Toast.makeText(SDKManager.getInstance().getMainApplication(), " -- 支付取消 -- ", Toast.LENGTH_SHORT).show();
                return true;
            }
        };

        // The listener is registered before the buy starts, so that results delivered during
        // onBuyGoods are received.
        GoodsBuyManager.getInstance().setBuyGoodsListener(sdkResultsListener);
        GoodsBuyManager.getInstance().onBuyGoods(goodsBean, cInfo);
    }

    private void backToEntryAct() {
    }

    /**
     * Handles messages on the looper passed in from onCreate. m_activity is null until the pay
     * button sets it, and message 1 does nothing before then.
     */
    private class MyHandler extends Handler {
        private Activity m_activity = null;

        public MyHandler(Looper looper) {
            super(looper);
        }

        public void setActivity(Activity activity) {
            this.m_activity = activity;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is accepted but does nothing.
                case 0:

                    break;
                case 1: {
                    //返回当前订单号并结束页面
                    if (this.m_activity != null) {
                        String orderNo = GoodsBuyManager.getInstance().getCurOrderNo();
                        Intent intent = new Intent();
                        // Requires GoodsBuyManager to hold a non-null current order number; it is
                        // encoded with the platform default charset and returned as Base64 under
                        // "info".
                        String encodedOrderNo = Base64.encode(orderNo.getBytes());
                        intent.putExtra("info", encodedOrderNo);
                        // The result is set on this PayChannelActivity, and the finish goes to
                        // m_activity, which onClick sets to the same instance.
                        PayChannelActivity.this.setResult(RESULT_OK, intent);
                        this.m_activity.finish();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

}
