package com.lorviLor.sdk;

import com.lorviLor.sdk.bean.AnalyzeModel;
import com.lorviLor.sdk.bean.SDKRequestBean;

/**
 * Sees every SDK result on its way to the script. A successful login is handed, as an
 * ANALYZE_TYPE_USER_INIT event with the user's name, to the analyzeEvent of the SDK that gave it.
 */
public class SDKStatistics {
	private static SDKStatistics instance = null;

	public static SDKStatistics getInstance(){
		if(instance == null){
			instance = new SDKStatistics();
		}
		return instance;
	}

	/**
	 * Only successful logins go on; every other command, and any failed login, returns here.
	 */
	public void sdkRequestStatistics(SDKRequestBean srb){
		if(srb.getComndType() != SDKManager.SDKCOMND_TYPE_LOGIN
				|| srb.getResultCode() != SDKRequestBean.SDKREQ_CODE_SUCCESS){
			return;
		}
		SDKSup sdk = SDKManager.getInstance().getSDKObj(srb.getSdkName());
		// An SDK name that is not registered gives null, and then no event is sent.
		if(sdk != null){
			AnalyzeModel model = new AnalyzeModel();
			model.setTypeId(AnalyzeModel.ANALYZE_TYPE_USER_INIT);
			model.setUserID(srb.getUserName());
			sdk.analyzeEvent(model);
		}
	}
}
