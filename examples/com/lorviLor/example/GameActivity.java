package com.lorviLor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivelor.qiyufeed.QiYuFeedSDK;
import com.brivelor.share.ShareSDK;
import com.brivelor.ysdk.TencentSDK;
import com.lorviLor.sdk.LimsamSDKUp;
import com.lorviLor.sdk.SDKManager;

/**
 * The game's activity, doing the game's part for the SDK layer and no more: it loads the startup
 * config, hands SDKManager its handler, GL-thread listener and activity, registers the SDKs and
 * forwards its lifecycle. (In the game, the GL thread is the engine's; here it is the UI thread.)
 */
public class GameActivity extends Activity {
    /**
     * The tests read these ids and the key from here, so the registered SDKs and the tests always
     * use the same values.
     */
    public static final String QQ_APP_ID = "1106000001";
    public static final String WX_APP_ID = "wx00000000000001";
    public static final String QIYU_APP_KEY = "qiyu-app-key";
    /** The key the game's server signs with. */
    public static final String WEB_SERVER_MD5 = "game-sign-key";

    /**
     * The order matters: application and config come first, then the handler, listener and
     * activity, then the SDKs, and activityOnCreate comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager sdkManager = SDKManager.getInstance();
        sdkManager.setMainApplication(getApplication());
        // Without the startup config nothing else can run, so a missing or unreadable file ends
        // startup with the cause attached.
        try {
            sdkManager.loadConfigRoot(getAssets().open("StartUp.plist"));
        } catch (Exception e) {
            throw new IllegalStateException("StartUp.plist", e);
        }
        // Bound to the main looper, so SDK messages are always handled on the UI thread.
        sdkManager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SDKManager.getInstance().handleMessage(msg);
            }
        });
        sdkManager.setThreadListener(new SDKManager.HelperThreadListener() {
            @Override
            public void runThread(Runnable r) {
                runOnUiThread(r);
            }
        });
        // Set before any SDK is registered, since registration follows on the next lines.
        sdkManager.setMainActivity(this);
        // TencentSDK: the QQ app id, the WeChat app id, and "true" for net pay.
        sdkManager.regAndInitSDK(new TencentSDK().setWebServerMd5(WEB_SERVER_MD5), QQ_APP_ID, WX_APP_ID, "false");
        sdkManager.regAndInitSDK(new ShareSDK());
        // The first argument becomes the SDK's app id, here QiYu's app key.
        sdkManager.regAndInitSDK(new QiYuFeedSDK(), QIYU_APP_KEY, "");
        // Registered under an explicit name, unlike the calls above.
        sdkManager.regAndInitSDK(LimsamSDKUp.SDK_NAME, new LimsamSDKUp());
        // Forwarded only after every SDK is registered.
        sdkManager.activityOnCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().activityOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().activityOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().activityOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().activityOnStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().activityOnRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().activityOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent; the QiYu test checks extras on it.
        setIntent(intent);
        SDKManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().activityOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so back does not finish the activity; SDKManager decides, and the test
     * shows an exit dialog.
     */
    @Override
    public void onBackPressed() {
        SDKManager.getInstance().activityOnonBackKeyPressed();
    }
}
