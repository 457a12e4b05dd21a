/*
 * An SDK adapter whose initSDK and exeSDKFun do no SDK work and return false; startPay only reads
 * "price" and prints it in cents.
 */
package com.lorviLor.sdk;

import android.app.Activity;

import com.lorviLor.sdk.bean.SDKBean;

import java.util.HashMap;

public class LimsamSDKUp extends SDKSup {
	public static final String SDK_NAME	 = "limsam_sdk";

	@Override
	public boolean initSDK() {
		return false;
	}

	@Override
	public boolean exeSDKFun(int type, SDKBean bean) {
		if(type==SDKManager.SDKCOMND_TYPE_INIT){
			initSDK();
		}
		return false;
	}

	@Override
	public void activityOnStart() {

	}

	@Override
	public void activityOnResume() {
	}

	@Override
	public void activityOnPause() {
	}

	@Override
	public void activityOnDestroy() {
	}

	public void startPay(Activity activity, HashMap<String, String> extraInfo,
			SDKResultsListener listener) {
		String money = extraInfo.get("price");
		
		// Both operands are evaluated, but "".equals(null) is false, so a null price cannot throw
		// here.
		if ("".equals(money) | money == null) {
			System.out.println("没有price");
			return;
		}
		// For example, "12" becomes 1200; a non-numeric price throws NumberFormatException.
		int newMoney = Integer.parseInt(money) * 100;
		System.out.println("startPay price = " + newMoney);
	}


}
