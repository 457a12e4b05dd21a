/*
 * Base for SDK result reporters. Each method forwards to the SDKManager singleton, which adds the
 * current command's state and delivers the result to the script side.
 */
package com.lorviLor.sdk;

import com.lorviLor.sdk.bean.SDKRequestBean;

public abstract class SDKResultsListener {
	//成功
	public boolean onSuccess(SDKSup sdk,SDKRequestBean srb){
		return SDKManager.getInstance().onSuccess(sdk, srb);
	}
	//成功
	public boolean onSuccess(SDKSup sdk){
		// Passing null makes the manager build an empty request bean.
		return SDKManager.getInstance().onSuccess(sdk, null);
	}
	//失败
	public boolean onFailed(SDKSup sdk,int error){
		return SDKManager.getInstance().onFailed(sdk,error);
	}
	//用户取消
	public boolean onCancel(SDKSup sdk,int error){
		return SDKManager.getInstance().onCancel(sdk,error);
	}
	//回调
	public boolean onCall(SDKSup sdk,int successCode,String json){
		return SDKManager.getInstance().onSDKCall(sdk,successCode,json);
	}
}
