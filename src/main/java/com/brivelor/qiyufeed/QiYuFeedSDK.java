/*
 * Plugs the Unicorn customer-service SDK into the host SDK framework through SDKSup. initSDK
 * registers Unicorn with the app id, the notification options and the Glide loader. The lifecycle
 * hooks check the activity's intent for a Unicorn notification extra and open the chat screen when
 * it is present. exeSDKFun routes the feedback command to openFeedBackView_, which turns the
 * bean's parameters plus the channel name into a JSON array of key/value/label objects. That array
 * is sent both as user data and as consult source data. The application label and icon are read
 * from the package manager for the package name that UtilTools reports.
 */
package com.brivelor.qiyufeed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.tools.UtilTools;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiYuFeedSDK extends SDKSup {
    public static final String SDK_NAME = "QiYuFeed";

    public QiYuFeedSDK() {
        setSdkName(SDK_NAME);
    }

    @Override
    public boolean initSDK() {
        // The main activity must already be set, since Unicorn and the image loader both take it
        // as their context.
        Unicorn.init(getMainActivity(), getAppid(), options(), new GlideImageLoader(getMainActivity()));
        return true;
    }

    private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        // The notification uses the app icon's resource id, which getApplicationIco leaves at 0 if
        // the package lookup fails; vibration for these notifications is turned off.
        options.statusBarNotificationConfig.notificationSmallIconId = getApplicationIco();
        options.statusBarNotificationConfig.vibrate = false;
        return options;

    }


    @Override
    public void activityOnCreate() {
        super.activityOnCreate();
        parseIntent();
    }

    @Override
    public void activityOnNewIntent(Intent intent) {
        super.activityOnNewIntent(intent);
        parseIntent();
    }

    // 从客服通知栏消息进入时直接打开客服界面，并清除该Intent
    private void parseIntent() {
        if (getMainActivity().getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            QiYuFeedSDK.consultService(getMainActivity(), null, null, null);
            // Replacing the intent stops a later onCreate or onNewIntent check from opening the
            // chat again for the same notification.
            getMainActivity().setIntent(new Intent());
        }

    }

    /**
     * 打开客服聊天界面
     */
    public static void consultService(Context context, String url, String title, ProductDetail pd) {

        // When opened from a notification, url and title arrive as null; the third ConsultSource
        // argument is always null in this method.
        ConsultSource source = new ConsultSource(url, title, null);
        source.productDetail = pd;
        // 打开客服聊天界面
        Unicorn.openServiceActivity(context, "\u5ba2\u670d\u53cd\u9988", source);
    }

    @Override
    public boolean exeSDKFun(int sdkfunid, SDKBean bean) {
        // Only feedback acts. Pay and create-order are accepted and do nothing. The method always
        // returns false.
        switch (sdkfunid) {
            case SDKManager.SDKCOMND_TYPE_PAY: {
                break;
            }
            case SDKManager.SDKCOMND_TYPE_CREATEORDER: {
                break;
            }
            case SDKManager.SDKCOMND_TYPE_FEEDBACK: {
                openFeedBackView_(bean);
                break;
            }
        }
        return false;
    }

    // 打开客服反馈界面；
    private void openFeedBackView_(final SDKBean bean) {
        // 数据收集
        JSONArray array = new JSONArray();
        try {
            // Each param entry becomes one object whose key and label are both the param name; for
            // example userID=42 gives {key: userID, value: 42, label: userID}.
            for (Map.Entry<String, String> entry : bean.getParam().entrySet()) {
                JSONObject object = new JSONObject();
                object.put("key", entry.getKey());
                object.put("value", entry.getValue());
                object.put("label", entry.getKey());
                array.put(object);
            }

            // The channel entry is appended last. A JSONException is only printed, so the array
            // keeps whatever entries were added before it.
            JSONObject object = new JSONObject();
            object.put("key", "ChannelName");
            object.put("label", "\u6240\u5728\u6e20\u9053");
            object.put("value", UtilTools.getChannelName());
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String title = "\u5ba2\u6237\u53cd\u9988";
        // A title param replaces the default screen title; that param is also still present in the
        // JSON array.
        if(bean.getParam().get("title")!=null){
            title = bean.getParam().get("title");
        }

        YSFUserInfo userInfo = new YSFUserInfo();
        String userId = bean.getParam().get("userID");
        // userId stays unset on the user info when the bean has no userID param.
        if (null!=userId){
            userInfo.userId = userId;
        }

        // The same JSON string goes both to the user info and, as the third argument, to the
        // consult source.
        userInfo.data = array.toString();
        Unicorn.setUserInfo(userInfo);
        ConsultSource source = new ConsultSource(UtilTools.getChannelName(), title, array.toString());

        // The group id comes from the bean's game id. source.title then overwrites the
        // constructor's title with the application label, while openServiceActivity still gets the
        // chosen screen title.
        source.groupId = bean.getGameid();// 游戏ID
        source.title = getApplicationName();// 游戏名称
        Unicorn.openServiceActivity(getMainActivity(), title, source);
    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getMainActivity().getApplicationContext().getPackageManager();
            // Looks up the application info for the package name reported by UtilTools; the label
            // is then cast to String.
            applicationInfo = packageManager.getApplicationInfo(UtilTools.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e){
        }

        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
    public int getApplicationIco() {
        // Stays 0 when the package is not found, and that 0 is what the notification config
        // receives.
        int icon = 0;
        try {
            icon = getMainActivity().getApplicationContext().getPackageManager().getApplicationInfo(UtilTools.getPackageName(), 0).icon;
        } catch (PackageManager.NameNotFoundException e){

        }

        return icon;
    }
}
