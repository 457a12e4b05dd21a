/*
 * Defines the shared base for one SDK adapter, which subclasses complete by implementing initSDK
 * and exeSDKFun. It holds the app id and key, the main activity, and the goods configuration for
 * this SDK's name, which setSdkName loads. It also holds the state of the command in progress: a
 * sequence id, a command type and a bean, all of which clearExeState resets to their starting
 * values. A Lua callback id is retained and released on the GL thread whenever it changes. The
 * activity lifecycle hooks and analyzeEvent do nothing here, so a subclass overrides only the ones
 * it needs.
 */
package com.lorviLor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lorviLor.sdk.bean.AnalyzeModel;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.tools.UtilTools;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public abstract class SDKSup {

	protected String appid = null;
	protected String key = null;
	protected Activity mainActivity = null;
	public String getWebServerMd5() {
		return webServerMd5;
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public SDKSup setWebServerMd5(String webServerMd5) {
		this.webServerMd5 = webServerMd5;
		return this;
	}

	protected String webServerMd5 = null;
	private String m_sdkName = null;
	/**
	 * Stays null when UtilTools.isQuickCocos is set, because setSdkName then skips the lookup.
	 */
	protected Dict goodsRoot = null;
	protected ArrayList<String> m_argPar = null;
	/**
	 * Created lazily by getReqListener when nothing has been set.
	 */
	private SDKResultsListener reqListener = null;
	public  boolean bisInit = false;


	/**
	 * 请求序列码
	 */
	private int nowSeqID = -1;
	/**
	 * -1 means that no command is running; clearExeState puts it back to -1.
	 */
	private int nowComndType = -1;
	private SDKBean nowExeBean = null;
	
	/**AppId!*/
	public  String getAppid() {
		return appid;
	}

	
	public  void setAppid(String appid) {
		this.appid = appid;
	}

	public  void setKey(String key) {
		this.key = key;
	}

	public  String getKey() {
		return key;
	}
	
	/**主Activity*/
	public  Activity getMainActivity() {
		return mainActivity;
	}

	public  void setMainActivity(Activity mainActivity) {
		// A second call logs an error but still replaces the activity.
		if(this.mainActivity != null)
			Log.e("SDKManager", "setMainActivity Error ,MainActivity is not null");
		this.mainActivity = mainActivity;
	}

	/**SDK名*/
	public  String getSdkName() {
		return m_sdkName;
	}
	
	public  void setSdkName(String sdkName) {
		this.m_sdkName = sdkName;
		// SDKManager's config root must contain a "goods" dictionary before this runs; the entry
		// keyed by sdkName becomes goodsRoot.
		if( !UtilTools.isQuickCocos )
		{	goodsRoot = (Dict) SDKManager.getInstance().getConfigRoot().getConfigurationObject("goods");
			goodsRoot = ((Dict) goodsRoot.getConfigurationObject(sdkName));
		}
	}

	/**初始化SDK*/
	abstract public boolean initSDK();

	/**
	 * 获取请求监听器
	 */
	public  SDKResultsListener getReqListener() {
		// Falls back to an empty anonymous SDKResultsListener with no overrides, so this getter
		// never returns null.
		if( reqListener == null ) {
			reqListener = new SDKResultsListener() {
			};
		}
			return reqListener;
	}
	/**
	 * 设置请求监听器
	 * @param reqListener 请求结果监听器
	 */
	public  void setReqListener(SDKResultsListener reqListener) {
		this.reqListener = reqListener;
	}
	
	/**
	 * 执行功能
	 * @param comndType 功能Id
	 * @return 是否成功执行功能
	 */
	abstract public boolean exeSDKFun(int comndType, SDKBean bean);

	/**正常请求的序列码*/
	public  int getNowSeqID() {
		return nowSeqID;
	}

	public  void setNowSeqID(int nowSeqID) {
		this.nowSeqID = nowSeqID;
	}

	public Dict getGoodsDict()
	{
		return goodsRoot;
	}

	public  void clearExeState()
	{
		nowSeqID = -1;
		nowComndType = -1;
		nowExeBean = null;
	}


	public  int getNowComndType() {
		return nowComndType;
	}


	public  void setNowComndType(int nowComndType) {
		this.nowComndType = nowComndType;
	}


	public  SDKBean getNowExeBean() {
		return nowExeBean;
	}


	public  void setNowExeBean(SDKBean nowExeBean) {
		this.nowExeBean = nowExeBean;
	}



	/**
	 * -1 means no Lua function has been registered.
	 */
	public int lua_onCallHanlderID = -1;

	public int getLua_onCallHanlderID() {
		return lua_onCallHanlderID;
	}

	public void setLua_onCallHanlderID(final int lua_onCallHanlderID) {
		// The old id is captured before it is overwritten, so the posted runnable releases the
		// previous Lua function and retains the new one, in that order, on the thread behind
		// SDKManager's GL thread listener.
		final int oldID_ = this.lua_onCallHanlderID;
		this.lua_onCallHanlderID = lua_onCallHanlderID;

		SDKManager.getInstance().getGLThreadListener().runThread(new Runnable() {
			@Override
			public void run() {
				if(oldID_ != -1) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(oldID_);
				}
				Cocos2dxLuaJavaBridge.retainLuaFunction(lua_onCallHanlderID);
			}
		});
	}

	/**
	 * Lifecycle hooks that do nothing by default; subclasses override the ones they need.
	 */
	public void activityOnStop(){}
	public void activityOnResume(){}
	public void activityOnStart(){}
	public void activityOnRestart(){}
	public void activityOnPause(){}
	public void activityOnNewIntent(Intent intent){}
	public void activityOnCreate(){}
	public void activityOnDestroy(){}
	public void activityOnBackKeyPressed(){}
	public void activityOnActivityResult(int requestCode, int arg0,
										 Intent arg1) {}

	public void analyzeEvent(AnalyzeModel model){}
}
