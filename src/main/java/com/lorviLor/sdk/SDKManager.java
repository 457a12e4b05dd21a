/*
 * Routes commands from the Lua game layer to registered platform SDK adapters, and routes their
 * results back to the game. A command arrives as JSON in sendSDKComnd. There it is parsed into a
 * bean chosen by its comndType, tagged with a sequence ID and the caller's Lua handler, and posted
 * through the Handler given to setHandler. handleMessage then initializes the named SDK, buys
 * goods, runs a queued callback, or records the bean as the SDK's current command and calls
 * exeSDKFun. Results come back through onSuccess, onFailed, onCancel and onSDKCall, which copy the
 * current command's state into a request bean, serialize it to JSON and run the delivery on the
 * thread given to setThreadListener. The singleton also forwards activity lifecycle events to each
 * registered SDK and holds the battery receiver, a clipboard snapshot, the startup plist and the
 * player bean.
 */
package com.lorviLor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorviLor.broadcast.BatteryInfo;
import com.lorviLor.sdk.bean.ChannelInfoBean;
import com.lorviLor.sdk.bean.GoodsBean;
import com.lorviLor.sdk.bean.PlayerBean;
import com.lorviLor.sdk.bean.SDKAdBean;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.bean.SDKShareBean;
import com.lorviLor.sdk.tools.JSONHelper;
import com.lorviLor.sdk.tools.UtilTools;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	
	public static final String TAG = "SDKManager";
	public static final int SDK_MAIN_VER = 1;
	
	/**
	 * comndType values are read from the command JSON in sendSDKComnd and handed to
	 * SDKSup.exeSDKFun. A value with no case there, such as 4, 7 or 9, still runs, parsed as a
	 * plain SDKBean.
	 */
	public static final int SDKCOMND_TYPE_INIT = 1;//初始化
	public static final int SDKCOMND_TYPE_PAY = 2;//所有支付（派系配置文件中配置的支付）
	public static final int SDKCOMND_TYPE_SHARE = 3;//分享
	public static final int SDKCOMND_TYPE_PUSH = 4;//推送TOken
	public static final int SDKCOMND_TYPE_LOGIN = 5;//用户登录接口
	
	public static final int SDKCOMND_TYPE_CREATEORDER = 6;//创建订单（充值界面）
	public static final int SDKCOMND_TYPE_SWITCHACCOUNT = 7;//切换账号
	public static final int SDKCOMND_TYPE_BUYGOODS = 8;//道具支付(商店中购买)	
	public static final int SDKCOMND_TYPE_VOICE = 9;//语音消息
	public static final int SDKCOMND_TYPE_SETCALLBACK = 10;//设置回调ID
	public static final int SDKCOMND_TYPE_FEEDBACK = 11;//意见反馈（关于）
	public static final int SDKCOMND_TYPE_ADCTRL = 12;//广告调用接口
	public static final int SDKCOMND_TYPE_SENDAD = 13;//广告调用接口
	
	//-----------------------------------------------------------------------
	
	private Activity mainActivity = null;
	private Application mainApplication = null;
	/**
	 * These arg1 values choose what handleMessage does with a message whose what is
	 * HANDER_MSG_SDKMANAGER. arg2 then carries a command sequence ID or a callback key.
	 */
	private static final int HANDER_MSG1_SDKEXE = 1;
	private static final int HANDER_MSG1_CALLBACK = 2;
	private static final int HANDER_MSG1_INIT= 3;
	private static final int HANDER_MSG1_EXITGAME= 4;
	private static final int HANDER_MSG1_BUYGOODS= 5;
	private HelperThreadListener m_threadListener = null;
	private ExitGameListener m_exitGameListener =null;
	
	
	public Activity getMainActivity(){
		return mainActivity;
	}
	/**
	 * Marks a Message as one for handleMessage; any other what value is logged and ignored there.
	 */
	public static final int  HANDER_MSG_SDKMANAGER = 12654;
	/**
	 * Registered SDK adapters by key name; in regSDK the key also becomes each adapter's SDK name.
	 */
	private HashMap<String,SDKSup> sdks_map = null;
	private Handler m_handler = null;
	/**
	 * Pending one-shot callbacks from addHanderCallBack, keyed by m_getSeqKey values and removed
	 * once they run.
	 */
	private HashMap<Integer, HanderCallBack> m_handerCallBack = null;
	/**
	 * Static counter behind getCommandSeqID. The IDs it gives are returned to the script and
	 * copied into each result's seqID.
	 */
	private static int _execommand_seqid = 1;
	private static SDKManager instance = null;
	
	/**
	 * Script function bound by bindEventForLua and retained on the bridge; -1 means none is bound.
	 */
	private int m_lua_event_handle = -1;
	private PlayerBean myPlayerBean = null; 
	/**
	 * Creates the single instance on first use. The constructor is private, so every caller shares
	 * the same maps, handler and listeners.
	 */
	public static SDKManager getInstance(){ 
		if(instance == null){
		   instance = new SDKManager();
		}
		return instance;
	}
	
	/**
	 * Register SDKs before calling this, since only SDKs already in the map get the activity here.
	 * The battery receiver and the clip listener are registered once, on the application context.
	 */
	public void setMainActivity(Activity activity){
		mainActivity = activity;
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().setMainActivity(activity);
		}
		// A null receiver marks the first call; later calls only pass the new activity on to the
		// SDKs.
		if(batteryReceiver == null){
			registerReceivers();
			registerClipListener();
		}
	}
	private BatteryInfo batteryReceiver = null;
	/**
	 *注册各种广播监听
	 */
	private void registerReceivers(){
		//电池广播:BatteryInfo
		batteryReceiver = new BatteryInfo();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		IntentFilter batteryfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mainActivity.getApplicationContext().registerReceiver(batteryReceiver, batteryfilter);//广播注册
	}
	
	/**
	 *剪切版
	 */
	private ClipData mClipData = null;
	/**
	 * Returns the last primary clip seen, or null before setMainActivity has registered the
	 * listener.
	 */
	public ClipData getClipData(){
		return mClipData;
	}
	private void registerClipListener(){
		 final ClipboardManager cmb = (ClipboardManager) mainActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE); 
		 // The listener replaces mClipData each time the primary clip changes, so getClipData
		 // reads a cached copy instead of querying the service.
		 cmb.addPrimaryClipChangedListener(new OnPrimaryClipChangedListener() {
			@Override
			public void onPrimaryClipChanged() {
				mClipData = cmb.getPrimaryClip();
			}
		});
		 //默认值,没修改时
		 mClipData = cmb.getPrimaryClip();
	}
	//-------------------------------------------函数--------------------------------------------------
	//注册各种SDK对象 
	/**
	 * 如果sdk.getSdkName为null，它会返回null
	 * 存在也会返回null 
	 * 这区分不上是什么问题
	 */
	public SDKSup regSDK(SDKSup sdk){
		if(sdk.getSdkName() == null){
			Log.e(TAG,"SDKManager Error sdk name is null");
			return null;
		}
		return regSDK(sdk.getSdkName(),sdk);
	}
	//包括了initSDK
	public SDKSup regAndInitSDK(SDKSup sdk,String ...args){
		SDKSup ssup = regSDK(sdk);
		if(ssup != null){
			initSDK(sdk,args);
		    return ssup;
		}
		return null;
	}
	//包括了initSDK
	public SDKSup regAndInitSDK(String sdkKeyName,SDKSup sdk,String ...args){
		SDKSup ssup = regSDK(sdkKeyName,sdk);
		if(ssup != null){
			initSDK(sdk,args);
		    return ssup;
		}
		return null;
	}
	public SDKSup regSDK(String key,SDKSup sdk){
		if(sdks_map.containsKey(key)){
			Log.v(TAG,"regSDK Error " + key +" is Have!!!!");
			return null;
		}
		// The key overwrites the SDK's own name, so results reported later carry the key under
		// which the SDK was registered here.
		sdk.setSdkName(key);
		sdks_map.put(key, sdk);
		return sdk;
	}
	//-------------------------------------------初始化-------------------------------------------------
	public void initSDKs(Activity activity){
		// Initializes each registered SDK that has not yet succeeded, without setting appid, key
		// or arguments. An SDK whose initSDK returns false is tried again on the next call.
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			//需要判断一下  sdk是否初始化过
			if(!p.getValue().bisInit){
			   p.getValue().bisInit = p.getValue().initSDK();
			}
		}
	}
	
	/**
	 * Reached from an INIT command. The bean's softcode and keys become args[0] and args[1], so
	 * initSDK sets them as appid and key.
	 */
	private void initSDKWithKeyName(String key,SDKBean sdb){
		SDKSup _sdk = getSDKObj(key);
		if(_sdk == null){
			Log.e(TAG,"Init SDK Error not find name is:"+key);
			return;
		}
		initSDK(_sdk, sdb.getSoftcode(),sdb.getKeys());
	}
	
	/**
	 * Does nothing once bisInit is true, so repeated INIT commands do not reinitialize. bisInit
	 * takes initSDK's return value, so a failed start can be retried.
	 */
	private void initSDK(SDKSup _sdk,String ...args){
		if(!_sdk.bisInit){
			if(mainActivity != null){
				_sdk.setMainActivity(mainActivity);
			}
			//初始化出平台静默的数据
			if(args.length >= 2){
				//默认传过2个参数过来的就是 softcode 与 key
				_sdk.setAppid(args[0]);
				_sdk.setKey(args[1]);
			}
			if(args != null){
				//构建成arraylist
				_sdk.m_argPar = new ArrayList<String>();
				for(int i=0;i<args.length;i++){
					_sdk.m_argPar.add(args[i]);
				}
			}
			
			_sdk.bisInit = _sdk.initSDK();
			
		}
	}
	
	/**
	 * Unlike the two-argument form, this passes no softcode or keys and does not set the activity.
	 */
	private void initSDKWithKeyName(String key){
		SDKSup _sdk = getSDKObj(key);
		if(_sdk == null){
			Log.e(TAG,"Init SDK Error not find name is:"+key);
			return;
		}
		if(!_sdk.bisInit){
			_sdk.bisInit = _sdk.initSDK();
		}
		
	}
	//-------------------------------------------初始化-------------------------------------------------
	//通过key获取SDK对象
	public SDKSup getSDKObj(String key){
		if(!sdks_map.containsKey(key)){
			return null;
		}
		return sdks_map.get(key);
	}
	//-------------------------------------------
	public void setThreadListener(HelperThreadListener listener){
		m_threadListener = listener;
	}
	public HelperThreadListener getGLThreadListener(){
		return m_threadListener;
	}
	
	private SoundManagerListener m_soundManagerListener = null;
	public void setSoundManagerListener(SoundManagerListener listener){
		m_soundManagerListener = listener;
	}
	//必须要在GLView线程中完成
	public void stopAllSound(){
		// setThreadListener must have run first, since the listener is used here without a check.
		// If no sound listener is set, the posted task does nothing.
		getGLThreadListener().runThread(new Runnable() {
			@Override
			public void run() {
				if(m_soundManagerListener != null){
					m_soundManagerListener.stopAllSound();
					return;
				}
			}
		});
	}
	//必须要在GLView线程中完成
	public void resumeAllSound(){
		// Same thread rule as stopAllSound; the resume is also posted, not run at once.
		getGLThreadListener().runThread(new Runnable() {
			@Override
			public void run() {
				if(m_soundManagerListener != null){
					m_soundManagerListener.resumeAllSound();
					return;
				}
			}
		});
	}
	//-------------------------------------------
	//StartUp PListxml 数据
	private Dict m_plistRootDict = null;
	//加载 StartUp plist (启动时,在创建任何SDK之前)
	public void loadConfigRoot(InputStream plist) throws Exception{
		// A parse error propagates to the caller and leaves any earlier root in place.
		m_plistRootDict = Dict.parse(plist);
	}
	
	public void setStartUpData(String url){
		UtilTools.setStartData(url);
	}
	
	public void exitGame(){
		// Ends the process at once; neither the exit listener nor the SDK lifecycle hooks run.
		System.exit(0);
	}
	
	//-------------
	//增加 HanderCallBack
	public int addHanderCallBack(HanderCallBack hcb){
		//直接执行handl
		Message msg = new Message();
		msg.what = HANDER_MSG_SDKMANAGER;
		msg.arg1 = HANDER_MSG1_CALLBACK;
		// Keys start at 100000. The entry is stored before the message is sent, so handleCallBack
		// finds it when the message arrives on the handler's thread.
		int key = m_getSeqKey();
		msg.arg2 = key;
		m_handerCallBack.put(key, hcb);
		sendMessage(msg);
		return key;
	}
	
	//获取 plist Config的设置
	public Dict getConfigRoot(){
		return m_plistRootDict;
	}
	//发送到SDKManager线程中处理
	public void sendMessage(Message msg){
	    // Without a handler the message is dropped after logging. An entry stored by
	    // addHanderCallBack then stays in the map.
	    if(m_handler == null){
	    	Log.e(TAG, "this.m_handler is null");
	    	return;
	    }
	    m_handler.sendMessage(msg);
	}
	
	
	public void handleMessage(Message msg){
		//所有SDK设置 
		if(msg.what != HANDER_MSG_SDKMANAGER){
			//SDKManager 不管理这个东西
			Log.e(TAG, "SDKManager handle what not  HANDER_MSG_SDKMANAGER");
			return;
		}
		
		//SDK命令区
		SDKBean _sdb = null;
		ChannelInfoBean channelInfo=null;
		// Only command messages carry the {bean, channel} array; CALLBACK and EXITGAME messages
		// leave both null.
		switch(msg.arg1){
		case HANDER_MSG1_SDKEXE:{
			Object[] obj = (Object[])msg.obj;
			_sdb = (SDKBean )obj[0];
			channelInfo= (ChannelInfoBean )obj[1];
		}break;
		case HANDER_MSG1_INIT:{
			Object[] obj = (Object[])msg.obj;
			_sdb = (SDKBean )obj[0];
			channelInfo= (ChannelInfoBean )obj[1];
		}break;
		case HANDER_MSG1_BUYGOODS:{
			Object[] obj = (Object[])msg.obj;
			_sdb = (SDKBean )obj[0];
			channelInfo= (ChannelInfoBean )obj[1];
		}break;
		}
		//-------------------------------
		//功能区
		switch(msg.arg1){
		case HANDER_MSG1_INIT:{
			initSDKWithKeyName(_sdb.getSdkName(),_sdb);
		}break;
		case HANDER_MSG1_CALLBACK:{
			handleCallBack(msg);
		}break;
		case HANDER_MSG1_EXITGAME:{
			// Relies on an exit listener being set, which onExitGame checks before posting this
			// message.
			getExitGameListener().onExitGame();
		}break;
		case HANDER_MSG1_BUYGOODS:{
			// Goods purchases go to GoodsBuyManager rather than to an SDK adapter; sendSDKComnd
			// parsed this bean as a GoodsBean.
			GoodsBuyManager.getInstance().onBuyGoods((GoodsBean)_sdb,channelInfo);
		}break;
		default:{
			exeSDKCommand(msg.arg2,_sdb);
		}
		}
	}
	
	/**
	 * Each callback runs at most once: it is removed after running, and a key with no entry is
	 * ignored.
	 */
	private void handleCallBack(Message msg){
		Integer key = msg.arg2;
		HanderCallBack hcb = m_handerCallBack.get(key);
		if(hcb != null){
			hcb.exeCallBack(msg);
			m_handerCallBack.remove(key);
		}
	}
	
	private void exeSDKCommand(int seqID,SDKBean sdb){
		
		String key =  sdb.getSdkName();
		SDKSup _sdk =  sdks_map.get(key); 
		if(_sdk == null){
			Log.e(TAG,"SDKManager exeSDKCommand not find sdkKey:"+key);
			return;
		}
		// SETCALLBACK only stores the bean's handler ID as the SDK's onCall handler. It leaves the
		// current command untouched, so a pending result still reaches its own handler.
		int type = sdb.getComndType();
		if(type == SDKManager.SDKCOMND_TYPE_SETCALLBACK){
			setSDKCallBack(_sdk,sdb);
			return;
		}
		
		// Type, bean and sequence ID are set before exeSDKFun, so a result reported during that
		// call, even synchronously, finds them. A new command replaces any earlier one still
		// pending on this SDK.
		_sdk.setNowComndType(type);
		_sdk.setNowExeBean(sdb);
		_sdk.setNowSeqID(seqID);
		_sdk.exeSDKFun(type,sdb);
	}
	
	private void setSDKCallBack(SDKSup _sdk,SDKBean sdb){
		int id = sdb.getLua_hanldlerID();
		_sdk.setLua_onCallHanlderID(id);
	}
	
	public void setHandler(Handler handler){
		m_handler = handler;
	}
	
	public Handler getHandler(){
		return m_handler;
	}
	
	private static final int SEQ_SIGBOTTOM_NUM = 100000;
	private int m_seq = SEQ_SIGBOTTOM_NUM;
	/**
	 * Returns 100000, 100001 and so on, and restarts at 100000 once the counter reaches
	 * Integer.MAX_VALUE. MAX_VALUE itself is never returned and the increment cannot overflow.
	 */
	private int m_getSeqKey(){
		//序列号已经到最大值了  溢出
		if(m_seq >= Integer.MAX_VALUE){
			m_seq = SEQ_SIGBOTTOM_NUM;
		}
		return m_seq++;
	}
	
	private SDKManager(){
		sdks_map = new HashMap<String,SDKSup>(3);
		m_handerCallBack = new HashMap<Integer, HanderCallBack>(5);
	}
	
	//-------------------------------------------------------------------------------------
	public void activityOnStop(){
		// Each lifecycle hook below forwards the call to every registered SDK, in HashMap
		// iteration order, which has no fixed sequence.
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnStop();
		}
	}
	public void activityOnRestart(){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnRestart();
		}
	}
	public void activityOnNewIntent(Intent paramIntent){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnNewIntent( paramIntent);
		}
	}
	public void activityOnResume(){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnResume();
		}
	}
	public void activityOnPause(){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnPause();
		}
	}
	public void activityOnStart(){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnStart();
		}
	}
	public void activityOnonBackKeyPressed(){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnBackKeyPressed();
		}
	}
	public void activityOnDestroy(){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnDestroy();
		}
	}
	
	public void activityOnCreate(){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnCreate();
		}
	}
	/**
	 * Every SDK receives every activity result, whatever its request code.
	 */
	public void activityOnActivityResult(int paramInt1, int paramInt2,Intent paramIntent){
		Iterator<HashMap.Entry<String, SDKSup>> entries = sdks_map.entrySet().iterator();
		while(entries.hasNext()){
			HashMap.Entry<String, SDKSup> p = entries.next();
			p.getValue().activityOnActivityResult(paramInt1, paramInt2, paramIntent);
		}
	}
	
	
	//-------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------
	
	//成功
	public boolean onSuccess(SDKSup sdk,SDKRequestBean srb){
		// Success reports error code 0 and may pass a request bean with extra data; failure and
		// cancel start from an empty bean.
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_SUCCESS,sdk,0,srb);
	}
	//失败
	public boolean onFailed(SDKSup sdk,int error){
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_FAILED,sdk,error,null);
	}
	//用户取消
	public boolean onCancel(SDKSup sdk,int error){
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_CANCEL,sdk,0,null);
	}
	//------------------------
	//回调系列
	public boolean onSDKCall(SDKSup sdk,int code,Object data){
		// The request carries the data object and the SDK's current command type. It goes to the
		// SDK's onCall handler rather than the command's handler.
		SDKRequestBean srb = new SDKRequestBean();
		srb.setObjData(data);
		srb.setComndType(sdk.getNowComndType());
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_ONCALL,sdk,0,srb);
	}
	//------------------------
	
	private boolean m_onSDKRequest(SDKSup sdk,SDKRequestBean srb){
		srb.setSdkName(sdk.getSdkName());//获取SdkName
		return onSDKRequest(srb);
	}
	
	/**
	 * Success, failure and cancel each close out the current command: they copy its handler,
	 * sequence ID, type and bean, then clear the SDK's execution state, so a second result for the
	 * same command finds no bean. ONCALL keeps that state and uses the separate onCall handler ID.
	 * When the current bean is a pay bean, its order number is attached.
	 */
	private boolean m_onSDKRequest(int resultCode,SDKSup sdk,int errorCode,SDKRequestBean srb){
		if(srb == null){
			srb = new SDKRequestBean();
		}
		srb.setResultCode(resultCode);
		srb.setErrorCode(errorCode);
		SDKBean nsdb = sdk.getNowExeBean();
		if(nsdb != null){
			if(nsdb instanceof SDKPayBean){
				SDKPayBean spb = (SDKPayBean)nsdb;
				srb.setOrderid(spb.getOrderno());
			}
		}
		//4: 回调(ONCALL)
		if(resultCode == SDKRequestBean.SDKREQ_CODE_ONCALL){
			Log.v(TAG,"SDKRequestBean.SDKREQ_CODE_ONCALL HanlderID is:"+sdk.getLua_onCallHanlderID());
			srb.setLua_CallBackID(sdk.getLua_onCallHanlderID());
		}else{
			// With no current bean, the request is still delivered. It lacks sequence ID, type and
			// bean, and keeps the callback ID it already had.
			if(sdk.getNowExeBean() == null){
				Log.e(TAG,"_sdk.getNowExeBean is null!");
				return m_onSDKRequest(sdk,srb);
			}
			srb.setLua_CallBackID(sdk.getNowExeBean().lua_hanldlerID);
			srb.setSeqID(sdk.getNowSeqID());//设置序列号
			srb.setComndType(sdk.getNowComndType());//设置cmd类型
			srb.setBean(sdk.getNowExeBean());//设置回调参数
			sdk.clearExeState();
		}
		return m_onSDKRequest(sdk,srb);
	}
	//-------------------------------------------------------------------------------------
	//SDK对外统一回调接口  (核心接口)
	//返回是否成功被接收
	public static native boolean onSDKRequest(String json);
	//-------------------------------------------------------------------------------------
	
	public boolean onSDKRequest(SDKRequestBean srb){
		// Statistics see each result before delivery. The JSON is built here on the reporting
		// thread, and only the string and two ints cross to the listener's thread.
		SDKStatistics.getInstance().sdkRequestStatistics(srb);
		
		final String jsonStr = JSONHelper.toJSON(srb);
		Log.v(TAG,"onSDKRequest:"+jsonStr);
		final int luaCallBackID = srb.getLua_CallBackID();
		final int _code = srb.getResultCode();
		m_threadListener.runThread(new Runnable(){
			@Override
			public void run() {
				// -1 means no script handler. The result goes to the native entry point, or
				// nowhere when UtilTools.isQuickCocos is set.
				if(luaCallBackID == -1){
					//使用游戏逻辑层的一个事件分发器
					if(!UtilTools.isQuickCocos){
					   SDKManager.onSDKRequest(jsonStr);//直接回调函数
					}
				}else{
					//回不回调给lua 得靠lua自己去删除
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackID, jsonStr);
					// ONCALL callbacks can fire many times, so the script function is kept. Every
					// other result is final and releases it.
					if(_code != SDKRequestBean.SDKREQ_CODE_ONCALL){//增加这个回调释放
					   Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackID);
					}
				}
			}
		});
		// Returns true once delivery is queued, not when the script has received it.
		return true;
	}
	
	//绑定Lua 事件处理函数  抛给lua 的都是string 处理的事情
	public static void bindEventForLua(int lua_handler){
		// Releases the previously bound function before retaining the new one, so only one retain
		// is held; binding the same handler again releases and then retains it.
		if(SDKManager.getInstance().m_lua_event_handle != -1){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(SDKManager.getInstance().m_lua_event_handle);
		}
		Cocos2dxLuaJavaBridge.retainLuaFunction(lua_handler);
		SDKManager.getInstance().m_lua_event_handle = lua_handler;
	}
	
	//不做处理
	public static void dispatchSysEvent(String event,String data){
	}
	
	public static boolean onExitGame(){
		// Returns false when no exit listener is set. Otherwise it posts EXITGAME and returns true
		// before the listener runs in handleMessage; setHandler must have run, since m_handler is
		// used directly.
		if(SDKManager.getInstance().getExitGameListener() == null){
			return false;
		}
		Message _msg = new Message();
		_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
		_msg.arg1 = SDKManager.HANDER_MSG1_EXITGAME;
		SDKManager.getInstance().m_handler.sendMessage(_msg);
		return true;
	}
	//-------------------------
	//设置MyPlayerBean
	public static void setMyPlayerBean(String json){
		// A malformed string is logged and the previous player bean is kept.
		try {
			PlayerBean player = JSONHelper.parseObject(json, PlayerBean.class);
			setMyPlayerBean(player);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void setMyPlayerBean(PlayerBean bean){
		SDKManager.getInstance().myPlayerBean = bean;
	}

	//-------------------------
	//SDK Command
	public static int sendSDKComnd(final String json,final String sChannelInfoBeanJson,int lua_HanlderID){
		// Parses the JSON once for comndType and reuses that JSONObject to fill a bean whose class
		// depends on the type. Example: comndType 2 or 6 gives SDKPayBean; 8 gives GoodsBean and a
		// BUYGOODS message; an unlisted type such as 9 gives a plain SDKBean run through
		// exeSDKCommand.
		Log.v(TAG, "sendSDKComnd:"+json);
		Message _msg = new Message();
		Class cls = null;
		JSONObject _jo = null;
		SDKBean sb = null;
		ChannelInfoBean channelInfoBean = null;
		int type = 0;
		try {
			_jo = new JSONObject(json);
			// If parsing fails, type stays 0, which no case matches, so the default branch is
			// taken.
			type = _jo.getInt("comndType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (type) {
		case SDKManager.SDKCOMND_TYPE_INIT: {
			cls = SDKBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_INIT;
		}break;
		case SDKManager.SDKCOMND_TYPE_PAY: {
			cls = SDKPayBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_SDKEXE;
		}break;
		case SDKManager.SDKCOMND_TYPE_LOGIN: {
			cls = SDKBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_SDKEXE;
		}break;
		case SDKManager.SDKCOMND_TYPE_CREATEORDER: {
			cls = SDKPayBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_SDKEXE;
		}break;
		case SDKManager.SDKCOMND_TYPE_SHARE: {
			cls = SDKShareBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_SDKEXE;
		}break;
		case SDKManager.SDKCOMND_TYPE_SETCALLBACK: {
			cls = SDKBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_SDKEXE;
		}break;
		case SDKManager.SDKCOMND_TYPE_BUYGOODS: {
			//道具卖出
			cls = GoodsBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_BUYGOODS;
		}break;
		case SDKManager.SDKCOMND_TYPE_SENDAD: {
			cls = SDKAdBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_SDKEXE;
		}break;
		default:
			cls = SDKBean.class;
			_msg.what = SDKManager.HANDER_MSG_SDKMANAGER;
			_msg.arg1 = SDKManager.HANDER_MSG1_SDKEXE;
		}
		try {
			sb = (SDKBean)JSONHelper.parseObjectWithJo(_jo, cls);
			// Channel info is optional; without it the second array slot stays null.
			if(sChannelInfoBeanJson!=null){
				channelInfoBean = JSONHelper.parseObject(sChannelInfoBeanJson, ChannelInfoBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The handler ID travels in the bean; -1 sends the result through the native event path in
		// onSDKRequest.
		sb.setLua_hanldlerID(lua_HanlderID);
		// The returned ID is copied into the result's seqID, so the script can match results to
		// commands.
		int seqid = getCommandSeqID();
		_msg.arg2 = seqid;
		// handleMessage expects the {bean, channel} array, and channel may be null.
		_msg.obj = new Object[]{sb,channelInfoBean};
		SDKManager.getInstance().m_handler.sendMessage(_msg);
		return seqid;
	}
	
	public static int sendSDKComnd(String json,int lua_HanlderID){
		// Omits channel info. The one-argument form below also passes -1, so its result goes to
		// the native event path.
		return sendSDKComnd(json,null,lua_HanlderID);
	}
	
	public static int sendSDKComnd(String json){
		return sendSDKComnd(json,-1);
	}
	
	private static int getCommandSeqID(){
		//序列号已经到最大值了  溢出
		if(_execommand_seqid >= Integer.MAX_VALUE){
			_execommand_seqid = 1;
		}
		return _execommand_seqid++;
	}
	/**
	 * handleCallBack runs it once on the handler's thread, passing the CALLBACK message whose arg2
	 * is its key.
	 */
	public interface HanderCallBack{
		public void exeCallBack(Message _msg);
	}
	
	/**
	 * Runs a task on the thread it represents; result delivery and the sound methods post their
	 * work through it.
	 */
	public interface HelperThreadListener {
		public void runThread(Runnable r);
	}
	
	/**
	 * Called from handleMessage after onExitGame posts an EXITGAME message.
	 */
	public interface ExitGameListener {
		//退出游戏  进入退出游戏阶段回调
		public void onExitGame();
	}
	
	/**
	 * 音乐管理回调
	 */
	public interface SoundManagerListener{
		public void stopAllSound();//停止屏蔽掉所有声音
		public void resumeAllSound();//恢复已经屏蔽的所有声音
	}
	
	public ExitGameListener getExitGameListener() {
		return m_exitGameListener;
	}
	public void setExitGameListener(ExitGameListener m_exitGameListener) {
		this.m_exitGameListener = m_exitGameListener;
	}
	
	public Application getMainApplication() {
		return mainApplication;
	}
	public void setMainApplication(Application mApplication) {
		this.mainApplication = mApplication;
	}

	public PlayerBean getMyPlayerBean() {
		return myPlayerBean;
	}
}
