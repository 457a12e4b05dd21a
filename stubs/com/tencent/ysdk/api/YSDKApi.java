// Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry).
// It signs in a user of the chosen platform at once, answers that user as the one person on a
// user-info query, and answers every purchase unpaid unless a test's own call sets setPaid(true).
// WeChat counts as not installed unless a test's own call sets setPlatformInstalled(true).
// The lifecycle calls do nothing.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.UUID;

public class YSDKApi {
    private static UserListener userListener = null;
    private static UserLoginRet loginRet = null;
    private static boolean platformInstalled = false;
    private static boolean paid = false;

    /** For tests only: whether isPlatformInstalled answers true. */
    public static void setPlatformInstalled(boolean installed) {
        platformInstalled = installed;
    }

    /** For tests only: whether buyGoods and recharge answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return platformInstalled;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ret.pf = "android";
        ret.pf_key = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        loginRet = ret;
        // This notifies the listener synchronously, before login returns; YSDK itself notifies
        // later, once the QQ or WeChat sign-in finishes.
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        loginRet = null;
    }

    public static void queryUserInfo(ePlatform platform) {
        UserRelationRet ret = new UserRelationRet();
        ret.platform = platform.val();
        if (loginRet != null && loginRet.platform == platform.val()) {
            PersonInfo person = new PersonInfo();
            person.openId = loginRet.open_id;
            person.nickName = "player_" + loginRet.open_id.substring(0, 6);
            ret.flag = 0;
            ret.persons.add(person);
        }
        userListener.OnRelationNotify(ret);
    }

    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] resData, String ext, PayListener listener) {
        answer(listener);
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ext, PayListener listener) {
        answer(listener);
    }

    private static void answer(PayListener listener) {
        PayRet ret = new PayRet();
        ret.payState = paid ? 0 : 2;
        listener.OnPayNotify(ret);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
