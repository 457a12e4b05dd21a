/*
 * Covers SDKManager as the link between script commands and registered SDKs. A command is JSON
 * with a comndType and an sdkName; the named SDK receives a bean, and its listener's results
 * return to the script handler as JSON with a resultCode, or to the engine when no handler was
 * given. Further tests cover registration rules, lifecycle forwarding from the game activity, SDK
 * setup read at startup, login analytics, the GL-thread and sound hooks, and player and start
 * data.
 */
package com.lorviLor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lorviLor.GameTestBase;
import com.lorviLor.sdk.bean.AnalyzeModel;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.tools.UtilTools;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SDKManagerTest extends GameTestBase {

    /** An SDK that the game registers: it records what reaches it and answers as its param says. */
    static class EchoSDK extends SDKSup {
        /**
         * Records init and each lifecycle callback in the order they arrive.
         */
        final List<String> calls = new ArrayList<>();
        final List<AnalyzeModel> events = new ArrayList<>();

        @Override
        public boolean initSDK() {
            calls.add("init");
            return true;
        }

        @Override
        public boolean exeSDKFun(int type, SDKBean bean) {
            // The answer param selects success, cancel, or failure with code 5. Any other value
            // leaves the command open with no result, which a later test uses to answer by hand.
            String answer = bean.getParam().get("answer");
            SDKRequestBean result = new SDKRequestBean();
            result.setUserName(bean.getParam().get("user"));
            if ("success".equals(answer)) {
                getReqListener().onSuccess(this, result);
            } else if ("cancel".equals(answer)) {
                getReqListener().onCancel(this, 0);
            } else if ("failed".equals(answer)) {
                getReqListener().onFailed(this, 5);
            }
            return true;
        }

        @Override public void activityOnCreate() { calls.add("create"); }
        @Override public void activityOnStart() { calls.add("start"); }
        @Override public void activityOnResume() { calls.add("resume"); }
        @Override public void activityOnPause() { calls.add("pause"); }
        @Override public void activityOnStop() { calls.add("stop"); }
        @Override public void activityOnRestart() { calls.add("restart"); }
        @Override public void activityOnDestroy() { calls.add("destroy"); }
        @Override public void activityOnNewIntent(Intent intent) { calls.add("newIntent"); }
        @Override public void activityOnBackKeyPressed() { calls.add("back"); }
        @Override public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
        }
        @Override public void analyzeEvent(AnalyzeModel model) { events.add(model); }
    }

    /**
     * Registers under echo so that commands with sdkName echo reach this SDK.
     */
    private EchoSDK register() {
        EchoSDK sdk = new EchoSDK();
        SDKManager.getInstance().regAndInitSDK("echo", sdk);
        return sdk;
    }

    @Test
    public void commandResultsComeBackToTheLuaHandler() throws Exception {
        register();
        // send returns the seqID the manager gave this command. The result repeats that seqID
        // together with the command's bean as JSON.
        int seqID = send("{\"comndType\":9,\"sdkName\":\"echo\",\"gameid\":7,\"param\":{\"answer\":\"success\"}}", 21);
        JSONObject result = lua(21);
        assertEquals(1, result.getInt("resultCode"));
        assertEquals(9, result.getInt("comndType"));
        assertEquals(seqID, result.getInt("seqID"));
        assertEquals("echo", result.getString("sdkName"));
        assertEquals(7, result.getJSONObject("bean").getInt("gameid"));
        assertEquals("success", result.getJSONObject("bean").getJSONObject("param").getString("answer"));
        assertTrue(bridge().contains("release 21"));

        send("{\"comndType\":9,\"sdkName\":\"echo\",\"param\":{\"answer\":\"cancel\"}}", 22);
        // Cancel comes back as 2, and failure as 3 with the onFailed code 5 as errorCode.
        assertEquals(2, lua(22).getInt("resultCode"));
        send("{\"comndType\":9,\"sdkName\":\"echo\",\"param\":{\"answer\":\"failed\"}}", 23);
        result = lua(23);
        assertEquals(3, result.getInt("resultCode"));
        assertEquals(5, result.getInt("errorCode"));
    }

    @Test
    public void resultsWithoutAScriptHandlerGoToTheEngine() {
        EchoSDK sdk = register();
        // With no handler argument, the result goes to the engine's native onSDKRequest. That
        // native library is not loaded in this JVM, so idle() throws UnsatisfiedLinkError, and
        // that error shows the engine path was taken.
        SDKManager.sendSDKComnd("{\"comndType\":9,\"sdkName\":\"echo\",\"param\":{\"answer\":\"success\"}}");
        try {
            idle();
            fail("the engine's onSDKRequest was not called");
        } catch (UnsatisfiedLinkError expected) {
            // the engine's library, which holds onSDKRequest, is not here
        }
        send("{\"comndType\":9,\"sdkName\":\"echo\",\"param\":{\"answer\":\"success\"}}", 24);
        assertTrue(bridge().contains("release 24"));
        // A second result after the command was closed has no handler left.
        try {
            // The listener can still answer after release 24. With no handler left, the result
            // takes the engine path again and writes no new bridge line.
            sdk.getReqListener().onSuccess(sdk);
            fail("a closed command's result reached the script");
        } catch (UnsatisfiedLinkError expected) {
        }
        assertEquals("release 24", bridge().get(bridge().size() - 1));
    }

    @Test
    public void onCallReachesTheOnCallHandlerAndKeepsTheCommand() throws Exception {
        EchoSDK sdk = register();
        // Command 10 makes handler 30 the onCall handler and retains it instead of releasing it.
        send("{\"comndType\":10,\"sdkName\":\"echo\"}", 30);
        assertTrue(bridge().contains("retain 30"));
        // The answer "later" produces no result, so command 31 stays open as the SDK's current
        // bean.
        send("{\"comndType\":9,\"sdkName\":\"echo\",\"param\":{\"answer\":\"later\"}}", 31);

        // onCall goes to handler 30 with the open command's comndType 9, and the data string
        // arrives unchanged as objData.
        sdk.getReqListener().onCall(sdk, 1, "{\"progress\":50}");
        JSONObject call = lua(30);
        assertEquals(SDKRequestBean.SDKREQ_CODE_ONCALL, call.getInt("resultCode"));
        assertEquals(9, call.getInt("comndType"));
        assertEquals("{\"progress\":50}", call.getString("objData"));
        assertFalse(bridge().contains("release 30"));
        assertNotNull(sdk.getNowExeBean());

        // Closing the open command afterwards still reaches its own handler 31.
        sdk.getReqListener().onSuccess(sdk);
        assertEquals(1, lua(31).getInt("resultCode"));
    }

    @Test
    public void unknownSdkAndSecondRegistrationAreRefused() {
        EchoSDK first = register();
        // A second SDK under a name already taken gets null and the first stays registered. The
        // overload without a name also returns null for this SDK.
        assertNull(SDKManager.getInstance().regSDK("echo", new EchoSDK()));
        assertSame(first, SDKManager.getInstance().getSDKObj("echo"));
        assertNull(SDKManager.getInstance().regSDK(new EchoSDK()));

        // An unknown sdkName is dropped: no call, retain or release for handler 25 reaches the
        // bridge.
        send("{\"comndType\":9,\"sdkName\":\"nosuch\",\"param\":{\"answer\":\"success\"}}", 25);
        assertFalse(bridge().toString().contains("25"));
    }

    @Test
    public void registryInitAndLifecycleReachEverySdk() {
        EchoSDK sdk = new EchoSDK();
        SDKManager.getInstance().regSDK("echo", sdk);
        SDKManager.getInstance().initSDKs(activity);
        // Across two initSDKs calls, initSDK runs only once, and bisInit is set afterwards.
        SDKManager.getInstance().initSDKs(activity);
        assertEquals(Arrays.asList("init"), sdk.calls);
        assertTrue(sdk.bisInit);

        EchoSDK withArgs = new EchoSDK();
        // The extra arguments become the appid, the key and the full m_argPar list, and the SDK
        // receives the game activity.
        SDKManager.getInstance().regAndInitSDK("echo2", withArgs, "code", "key", "extra");
        assertEquals("code", withArgs.getAppid());
        assertEquals("key", withArgs.getKey());
        assertEquals(Arrays.asList("code", "key", "extra"), withArgs.m_argPar);
        assertSame(activity, withArgs.getMainActivity());

        sdk.calls.clear();
        // Lifecycle calls on the game activity reach the SDK in the same order. Restart is
        // followed by start, as Android does.
        game.pause().stop().restart().resume().newIntent(new Intent("x"));
        activity.startActivityForResult(new Intent("pick"), 7);
        // Delivers a result for request code 7, which was used just above.
        shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        activity.onBackPressed();
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "newIntent", "result 7", "back",
                "pause", "stop", "destroy"), sdk.calls);
    }

    @Test
    public void startupConfigGivesEachSdkItsGoods() {
        // ysdk and QiYuFeed are registered at startup with goods settings. Only ysdk has a
        // createOrderURL, and it ends with channel=ysdk.
        assertEquals("http://127.0.0.1/order/create?channel=ysdk",
                SDKManager.getInstance().getSDKObj("ysdk").getGoodsDict().getConfiguration("createOrderURL").getValue());
        assertNotNull(SDKManager.getInstance().getSDKObj("QiYuFeed").getGoodsDict());
        assertNull(SDKManager.getInstance().getSDKObj("QiYuFeed").getGoodsDict().getConfiguration("createOrderURL"));
    }

    @Test
    public void successfulLoginIsCountedForTheSdk() throws Exception {
        EchoSDK sdk = register();
        // A failed command 5 and a successful command 9 add no analytics event. Only the
        // successful command 5 adds one, of type USER_INIT, with the user taken from the result.
        send("{\"comndType\":5,\"sdkName\":\"echo\",\"param\":{\"answer\":\"failed\",\"user\":\"u1\"}}", 40);
        lua(40);
        send("{\"comndType\":9,\"sdkName\":\"echo\",\"param\":{\"answer\":\"success\",\"user\":\"u1\"}}", 41);
        lua(41);
        assertTrue(sdk.events.isEmpty());
        send("{\"comndType\":5,\"sdkName\":\"echo\",\"param\":{\"answer\":\"success\",\"user\":\"u1\"}}", 42);
        lua(42);
        assertEquals(1, sdk.events.size());
        assertEquals(AnalyzeModel.ANALYZE_TYPE_USER_INIT, sdk.events.get(0).getTypeId());
        assertEquals("u1", sdk.events.get(0).getUserID());
    }

    @Test
    public void engineCallsRunOnTheGlThread() {
        final List<Runnable> glThread = new ArrayList<>();
        final List<String> heard = new ArrayList<>();
        SDKManager manager = SDKManager.getInstance();
        // The thread listener queues each engine-bound runnable instead of running it, so the test
        // can check that nothing happened before the queue is run.
        manager.setThreadListener(new SDKManager.HelperThreadListener() {
            @Override
            public void runThread(Runnable r) {
                glThread.add(r);
            }
        });
        manager.setSoundManagerListener(new SDKManager.SoundManagerListener() {
            @Override public void stopAllSound() { heard.add("stop"); }
            @Override public void resumeAllSound() { heard.add("resume"); }
        });
        manager.stopAllSound();
        manager.resumeAllSound();
        assertTrue(heard.isEmpty());
        for (Runnable r : glThread) {
            r.run();
        }
        assertEquals(Arrays.asList("stop", "resume"), heard);

        final int[] got = {0};
        // addHanderCallBack returns a key, and after the looper runs, the callback receives a
        // message whose arg2 is that key.
        int key = manager.addHanderCallBack(new SDKManager.HanderCallBack() {
            @Override
            public void exeCallBack(Message msg) {
                got[0] = msg.arg2;
            }
        });
        idle();
        assertEquals(key, got[0]);

        // Binding a second event handler releases the previous one before retaining the new one.
        SDKManager.bindEventForLua(7);
        SDKManager.bindEventForLua(8);
        assertEquals(Arrays.asList("retain 7", "release 7", "retain 8"), bridge());
    }

    @Test
    public void playerAndStartData() {
        SDKManager.setMyPlayerBean("{\"id\":42,\"userName\":\"p1\",\"nickName\":\"P\"}");
        assertEquals(42, SDKManager.getInstance().getMyPlayerBean().getId());
        assertEquals("p1", SDKManager.getInstance().getMyPlayerBean().getUserName());

        SDKManager.getInstance().setStartUpData("room=5");
        assertEquals("room=5", UtilTools.getStartData());
        // A start-data listener overrides the stored start data. The setter is static, so the
        // listener is cleared afterwards to keep it out of later tests.
        UtilTools.setStartDataListener(new UtilTools.StartDataListener() {
            @Override
            public String getStartData() {
                return "from engine";
            }
        });
        assertEquals("from engine", UtilTools.getStartData());
        UtilTools.setStartDataListener(null);
    }
}
