/*
 * Acts as a registered pay channel. Each call's bean is kept in beans, and the call is answered
 * later on the main looper, either as failure code 7 or as success with order ids built from the
 * bean's order number. Which answer is given depends on the public switches a test sets
 * beforehand.
 */
package com.lorviLor.sdk;

import android.os.Handler;
import android.os.Looper;

import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay-channel SDK as the game registers one: it answers create order (6) and pay (2) a moment
 * later, as its server would, and keeps the beans it was handed.
 */
public class ChannelSDK extends SDKSup {
    public final List<SDKPayBean> beans = new ArrayList<>();
    public String orderError = null;
    public boolean orderFails = false;
    public boolean payFails = false;
    public boolean answersPay = true;

    @Override
    public boolean initSDK() {
        return true;
    }

    @Override
    public boolean exeSDKFun(final int type, SDKBean bean) {
        final SDKPayBean pay = (SDKPayBean) bean;
        beans.add(pay);
        // With answersPay off, a pay call is recorded but never answered, which leaves the
        // purchase waiting.
        if (type == 2 && !answersPay) {
            return true;
        }
        // Posting the answer instead of giving it inline means the result arrives only when the
        // test runs the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type == 6 ? orderFails : payFails) {
                    getReqListener().onFailed(ChannelSDK.this, 7);
                    return;
                }
                SDKRequestBean result = new SDKRequestBean();
                // For order number N, the ids are "S"+N and "CP"+N. orderError is set only on
                // create-order results.
                result.setOrderid("S" + pay.getOrderno());
                result.setCpOrderid("CP" + pay.getOrderno());
                result.setErrorStr(type == 6 ? orderError : null);
                getReqListener().onSuccess(ChannelSDK.this, result);
            }
        });
        return true;
    }
}
