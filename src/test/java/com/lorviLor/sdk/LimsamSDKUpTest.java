/*
 * Checks LimsamSDKUp, which the game has already registered under SDK_NAME by the time the
 * activity is running. An init command stores its softcode and keys as the SDK's appid and key.
 * startPay reports a missing price, and otherwise prints the price scaled by 100.
 */
package com.lorviLor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorviLor.GameTestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

public class LimsamSDKUpTest extends GameTestBase {

    @Test
    public void initCommandGivesTheSdkItsCodeAndKey() {
        send("{\"comndType\":1,\"sdkName\":\"limsam_sdk\",\"softcode\":\"sc1\",\"keys\":\"key1\"}", 100);
        SDKSup sdk = SDKManager.getInstance().getSDKObj(LimsamSDKUp.SDK_NAME);
        assertEquals("sc1", sdk.getAppid());
        assertEquals("key1", sdk.getKey());
    }

    @Test
    public void startPayChecksThePrice() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // startPay reports through System.out, so its output is captured here. The original stream
        // is restored in finally even if a call throws.
        System.setOut(new PrintStream(printed));
        try {
            LimsamSDKUp sdk = (LimsamSDKUp) SDKManager.getInstance().getSDKObj(LimsamSDKUp.SDK_NAME);
            HashMap<String, String> info = new HashMap<>();
            sdk.startPay(activity, info, null);
            info.put("price", "6");
            sdk.startPay(activity, info, null);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("没有price"));
        // A price of "6" is printed as 600, which is the price times 100.
        assertTrue(printed.toString().contains("startPay price = 600"));
    }
}
