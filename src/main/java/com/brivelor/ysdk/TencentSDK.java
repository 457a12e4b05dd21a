/*
 * Connects the game's generic SDK layer to YSDK for QQ or WX login, payment, exit confirmation and
 * activity lifecycle forwarding. Commands arrive through exeSDKFun. A login shows a platform
 * chooser; YSDK then reports through OnLoginNotify and OnRelationNotify, and autoLogin posts the
 * saved openid and token to the game server, which returns an account and password for the request
 * listener. Payment takes one of two paths chosen at init: a server-created order paid with
 * buyGoods, or a balance query followed by either a recharge or a server deduction that is polled
 * until confirmed. Login tokens, platform and pending-order data live in instance fields mirrored
 * to default SharedPreferences, which initSDK reloads. Each request body is a JSON object signed
 * with an MD5 of the timestamp plus the web key when one is configured.
 */
package com.brivelor.ysdk;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorviLor.custom.toast.T;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.tools.UtilTools;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：SDK接入说明
*/
public class TencentSDK extends SDKSup implements UserListener, BuglyListener{
	/**
	 * Holds the last relation result that had at least one person. While it is non-null, a login
	 * command skips the chooser and authenticates at once. It is static, so it outlives this
	 * instance; showLogin or an empty relation result clears it.
	 */
	public static UserRelationRet relationRet;
	public static final String SDK_NAME = "ysdk";//SDK名，用于注册SDK
	/**
	 * Server address for authentication, taken from the login command's loginUrlPath parameter.
	 * When it is empty, doGetAuth only shows a toast.
	 */
	private String login_url = "";
	/**
	 * Set in initSDK from the third launch argument. True routes payments through the
	 * balance-query path; false routes them through the server-created order path.
	 */
	private boolean isNetPay = false;
	/**
	 * Set by a login command and consumed once by autoLogin, so relation results that arrive with
	 * no pending login do not start server authentication. It also decides whether a failed YSDK
	 * login is reported.
	 */
	private boolean needLoginFlag = false;
	/**
	 * WX application id from the second launch argument. It is sent as appid when the login
	 * platform is 2.
	 */
	String wx_appid = "";
	/**
	 * Login platform reported by YSDK, with 1 treated as QQ and 2 as WX. Request builders choose
	 * logintype, appid and openkey from it; any other value adds none of those fields.
	 */
	private int platform = 0;
	/**
	 * Cleared before each recharge and set when its pay callback arrives, so the five-minute
	 * fallback in doNetPay can tell whether the callback ever came.
	 */
	private boolean isGetCallBack = false;
	/**
	 * Counts consecutive unconfirmed order checks in sendToServer. It is reset to zero on success
	 * or after giving up.
	 */
	private int checkTime = 0;
	/**
	 * These fields hold pending-order data and login tokens under the same key names used in
	 * SharedPreferences. loadCheckPayInfo fills them in initSDK, saveUserInfo writes the tokens,
	 * and saveCheckPayInfo writes or clears the order part.
	 */
	private String checkPayUrl = "";
	private String pay_logintype = "";
	private String pay_accessToken = "";
	private String pay_payToken = "";
	private String pay_openid = "";
	private String pay_pf = "";
	private String pay_pfkey = "";
	private String pay_amt = "";
	private String pay_orderno = "";
	public TencentSDK() {
		setSdkName(TencentSDK.SDK_NAME);
	}

	/**
	 * 方法描述：初始化SDK
	*/
	public boolean initSDK() {

		// Reloads saved tokens and order data first, so order requests made before a fresh login
		// still carry the last saved openid and tokens.
		loadCheckPayInfo();

		// Index 1 holds the WX app id and index 2 the pay mode. Only the exact string "true"
		// enables the balance-query path; anything else selects server-created orders.
		wx_appid = m_argPar.get(1);
		String payType = m_argPar.get(2);
		if(payType.equals("true")){
			isNetPay = true;
		}else{
			isNetPay = false;
		}

		YSDKApi.onCreate(this.getMainActivity());
		YSDKApi.handleIntent(this.getMainActivity().getIntent());
		// Registering this object as user listener routes OnLoginNotify, OnRelationNotify and
		// OnWakeupNotify here. The Bugly listener routes the two crash hooks here.
		YSDKApi.setBuglyListener(this);
		YSDKApi.setUserListener(this);

		// The exit hook asks for confirmation first. Only the positive button calls exitGame; the
		// negative one just closes the dialog.
		SDKManager.getInstance().setExitGameListener(new SDKManager.ExitGameListener(){
			@Override
			public void onExitGame() {
				AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity ());
				builder.setTitle("你确定要离开吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SDKManager.getInstance ().exitGame ();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		});

		return true;
	}

	/**
	 * 方法描述：分配指令
	 * 2:充值
	 * 5:登录
	 * 7:注销
	*/
	public boolean exeSDKFun(int fun, SDKBean param) {
		// Unknown command codes fall through the switch and still return true.
		switch (fun) {
		case SDKManager.SDKCOMND_TYPE_PAY:
			onPay((SDKPayBean) param);
			break;
		case SDKManager.SDKCOMND_TYPE_LOGIN:
			// Arms autoLogin before either branch runs, because the relation callback only
			// authenticates while this flag is set.
			needLoginFlag = true;
			login_url = param.getParam().get("loginUrlPath");//服务器地址
			//relationRet为空时弹出登录方式选择，等待回调登录
			if (null == relationRet) {
				doLogin();
				//否则直接登录
			} else {
				autoLogin(relationRet);
			}
			break;
		case SDKManager.SDKCOMND_TYPE_SWITCHACCOUNT:
			onSwitchAccount();
			break;
		}
		return true;
	}

	/**
	 * Clears the saved platform, logs out of YSDK and reports success, then restarts the app. A
	 * one-shot PendingIntent for the launch activity is scheduled 600 ms ahead with AlarmManager,
	 * and then the process exits. The dialog cannot be cancelled, so the restart is the only way
	 * out.
	 */
	private void onSwitchAccount() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
		builder.setTitle("注销成功");
		builder.setMessage("点击确定后，将重新登录游戏！");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("platform", 0);
				editor.commit();

				YSDKApi.logout();
				getReqListener().onSuccess(TencentSDK.this);

				PackageManager packageManager = getMainActivity().getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage(getMainActivity().getPackageName());
				PendingIntent restartIntent = PendingIntent.getActivity(SDKManager.getInstance().getMainApplication(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager alarmManager = (AlarmManager) getMainActivity().getSystemService(Context.ALARM_SERVICE);
				// The alarm must be registered before System.exit, or nothing would relaunch the
				// app after the process ends.
				alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 600, restartIntent);
				System.exit(0);

			}
		});
		builder.create().show();
	}

	/**
	 * Shows a full-screen, non-cancellable chooser. QQ starts YSDK login directly; WX does so only
	 * if the WX client is installed; closing reports cancel. The results come back later through
	 * OnLoginNotify.
	 */
	private void doLogin(){
		final Dialog checkDialog = new Dialog(getMainActivity(), R.style.CheckDialogStyle);
		checkDialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) getMainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewDialog = inflater.inflate(R.layout.check_dialog, null,false);
		checkDialog.addContentView(viewDialog, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView bg = viewDialog.findViewById(R.id.bg);
		ImageView btn_qq = viewDialog.findViewById(R.id.btn_qq);
		ImageView btn_wx = viewDialog.findViewById(R.id.btn_wx);
		ImageView btn_close = viewDialog.findViewById(R.id.btn_close);

		// Sizes and offsets are in units of a 1280-wide design and are scaled by setParams to the
		// real screen width.
		setParams(bg, 657, 365, 0, 0);
		setParams(btn_qq, 185, 205, -130, 45);
		setParams(btn_wx, 185, 205, 130, 45);
		setParams(btn_close, 65, 65, 300, -140);

		btn_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				YSDKApi.login(ePlatform.QQ);
			}
		});

		btn_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (YSDKApi.isPlatformInstalled(ePlatform.WX)) {
					checkDialog.dismiss();
					YSDKApi.login(ePlatform.WX);
				} else {
					// The dialog stays open here, so the player can still pick QQ, while the
					// listener is told that this attempt failed.
					Toast.makeText(getMainActivity(), "未检测到微信客户端！", Toast.LENGTH_SHORT).show();
					getReqListener().onFailed(TencentSDK.this, 0);
				}
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				getReqListener().onCancel(TencentSDK.this, 0);
			}
		});

		checkDialog.setContentView(viewDialog);

		checkDialog.show();



	}

	/**
	 * Scales a view's size and top-left margins from a 1280-wide design to the display width. On a
	 * 1920-wide display the scale is 1.5: the background's 657 by 365 becomes 985 by 547, and the
	 * QQ offset of -130, 45 becomes -195, 67, because the int casts truncate toward zero. The view
	 * must already carry FrameLayout parameters, or the cast fails.
	 */
	private void setParams(ImageView imageView, float img_width, float img_height, float left, float top){
		float scale = getMainActivity().getWindowManager().getDefaultDisplay().getWidth() / 1280f;
		FrameLayout.LayoutParams layoutParams;
		layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.width = (int) (img_width * scale);
		layoutParams.height = (int) (img_height * scale);
		layoutParams.setMargins((int) (left * scale), (int) (top * scale), 0, 0);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * A non-zero flag means login failed. YSDK is logged out and, only while a login command is
	 * pending, the listener gets onFailed. On success the tokens are stored, then user info is
	 * queried for platform 1 (QQ) or 2 (WX), and the answer arrives in OnRelationNotify.
	 */
	public void OnLoginNotify(UserLoginRet ret) {
		Log.d("SDKManager", "OnLoginNotify called");
		Log.d("SDKManager", "ret.flag__" + ret.flag);

		if (ret.flag!=0)
		{
			YSDKApi.logout();
			if (needLoginFlag) {
				getReqListener().onFailed(TencentSDK.this, 0);
			}
		}else {
			platform = ret.platform;
			// The tokens must be saved before queryUserInfo, because doGetAuth, reached from the
			// relation callback, reads pay_openid and pay_accessToken.
			saveUserInfo(ret.getPayToken(), ret.getAccessToken(), ret.open_id, ret.pf, ret.pf_key);
			if (ret.platform == 1) {
				YSDKApi.queryUserInfo(ePlatform.QQ);
			} else if (ret.platform == 2) {
				YSDKApi.queryUserInfo(ePlatform.WX);
			}
		}
	}

	/**
	 * Caches a relation with at least one person and runs autoLogin on the UI thread. Otherwise
	 * the cache is cleared, so the next login command shows the chooser again. The parameter
	 * shadows the static field, which is why the static is named through the class; the msg text
	 * only feeds the log.
	 */
	public void OnRelationNotify(UserRelationRet relationRet) {
		String msg = "flag:" + relationRet.flag + "\n";
		msg += "msg:" + relationRet.msg + "\n";
		msg += "platform:" + relationRet.platform + "\n";
		if(relationRet.persons!=null&&relationRet.persons.size()>0)
		{
			TencentSDK.relationRet = relationRet;
			getMainActivity().runOnUiThread(new Runnable() {
				public void run() {
					autoLogin(relationRet);
				}
			});
		}else {
			TencentSDK.relationRet = null;
			msg += "relationRet.persons is bad";
		}
		Log.d("SDKManager", "OnRelationNotify___" + msg);
	}

	/**
	 * Runs at most once per login command, because the flag is cleared before authenticating. A
	 * second relation callback does nothing until exeSDKFun sets the flag again. Only the first
	 * person is passed on.
	 */
	private void autoLogin(UserRelationRet relationRet){

		if(!needLoginFlag){
			return;
		}
		needLoginFlag = false;

		PersonInfo personInfo = relationRet.persons.firstElement();

		doGetAuth(personInfo);

	}

	/**
	 * Posts openid, access token, the platform's logintype and appid, timestamp, channel code and
	 * the UtilTools.getIMEI value as Idfa to login_url. A reply with code 1 yields account, pwd
	 * and isReg, which are handed on as user name, password and isNewUser, with the raw reply as
	 * loginData. Any other code, unparsable JSON or a network failure goes through showLogin and
	 * then reports failure.
	 */
	private void doGetAuth(PersonInfo userInfo) {

		if(login_url != null && !login_url.equals("")){

			List<NameValuePair> params = new ArrayList<NameValuePair>();


			if (platform==1) {
				params.add(new BasicNameValuePair("logintype", "1"));
				params.add(new BasicNameValuePair("appid", getAppid()));
			} else if (platform==2) {
				params.add(new BasicNameValuePair("logintype", "2"));
				params.add(new BasicNameValuePair("appid", wx_appid));
			}

			params.add(new BasicNameValuePair("openid", pay_openid));
			params.add(new BasicNameValuePair("openkey", pay_accessToken));

			// 当前的时间戳
			String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
			params.add(new BasicNameValuePair("Timestamp", timestamp));
			params.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
			params.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

			// Only the timestamp and, when configured, the web MD5 key go into the hash. For
			// timestamp 1000 and key K the input is "Timestamp=1000K"; with no key it is just
			// "Timestamp=1000".
			String beforeSignStr = "Timestamp=" + timestamp;
			if (getWebMD5Key())		beforeSignStr += getWebServerMd5();
			String sign = UtilTools.encodeMD5MessageDigest(beforeSignStr.getBytes());
			Log.e("SDKManager", "sign____"+sign );

			JSONObject jsob = new JSONObject();
			try {
				// Copies the pairs into a flat JSON object, where a repeated name would keep only
				// its last value.
				for (NameValuePair pair : params) {
					jsob.put(pair.getName(), pair.getValue());
				}
				jsob.put("ClientSign", sign);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String entity_ = jsob.toString();
			Log.d("SDKManager", "doauth URL is:" + login_url);

			//开始POST通信，获取玩家id和密码
			UtilTools.sendHttpRequestPost(getMainActivity(), login_url, entity_, "请求服务器，获取鉴权中..", new UtilTools.HttpResponseCallback() {
				public void success(byte[] data) {
					String reqData = new String(data);

					try {
						JSONObject loginInfo = new JSONObject(reqData);
						int code = loginInfo.getInt("code");//登录结果码（1：成功）
						if (code == 1) {

							//玩家id
							String p_useID = loginInfo.getString("account");
							//玩家密码
							String p_pwd = loginInfo.getString("pwd");
							// true:首次创建该玩家，false：已创建玩家
							boolean isReg = loginInfo.getBoolean("isReg");

							SDKRequestBean rb = new SDKRequestBean();
							rb.setUserName(p_useID);
							rb.setUserPw(p_pwd);
							HashMap<String, String> m = new HashMap<String, String>();
							m.put("isNewUser", Boolean.toString(isReg));
							m.put("loginData", reqData);
							rb.setParam(m);

							getReqListener().onSuccess(TencentSDK.this, rb);

						} else {
							String msg = loginInfo.getString("msg");
							showLogin(msg);
							getReqListener().onFailed(TencentSDK.this, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						String msg = "登录参数异常！";
						showLogin(msg);
						getReqListener().onFailed(TencentSDK.this, 0);
					}
				}

				public void failed(int code) {
					String msg = "网络异常，请重新登录！";
					showLogin(msg);
					getReqListener().onFailed(TencentSDK.this, code);
				}
			});

		}else{
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true only for a non-null, non-empty key. Otherwise it logs, and the signature covers
	 * the timestamp alone.
	 */
	private boolean getWebMD5Key(){
		String webServerMd5 =  getWebServerMd5();
		if(webServerMd5 != null && !webServerMd5.equals("")){
			return true;
		}else{
			Log.e("SDKManager", "未配置网站md5加密key！");
			return false;
		}
	}

	/**
	 * Resets login state after a failed authentication, so the next login command shows the
	 * platform chooser instead of reusing the cached relation.
	 */
	private void showLogin(String msg) {
		YSDKApi.logout();
		relationRet = null;
		Toast.makeText(getMainActivity(), msg, Toast.LENGTH_LONG).show();
	}

	private void onPay(final SDKPayBean bean){
		if(isNetPay){
			onStartNetPay(bean);
		}else{
			onCreateYsdkOrder(bean);
		}
	}

	/**
	 * Asks the exURL2 server to create an order, then pays it through doPay with the url_params
	 * the server returns. Amounts use integer division of money by 10: money 600 gives payitem
	 * goodsID*60*1 and amt 60, while app_metadata carries the undivided 600 and the order number.
	 * Server-side errors report onFailed, but a network failure reports onCancel.
	 */
	private void onCreateYsdkOrder(final SDKPayBean bean) {

		//提取服务器URL
		String exURL2 = bean.getChannelInfo().getExURL2();
		if(exURL2 != null && !exURL2.equals("")){

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid",getAppid()));

			if (platform==1) {
				// With QQ the payToken is sent as openkey; with WX the access token is sent.
				params.add(new BasicNameValuePair("logintype", "1"));
				params.add(new BasicNameValuePair("openkey", pay_payToken));
			} else if (platform==2) {
				params.add(new BasicNameValuePair("logintype", "2"));
				params.add(new BasicNameValuePair("openkey", pay_accessToken));
			}

			params.add(new BasicNameValuePair("openid", pay_openid));
			params.add(new BasicNameValuePair("pf", pay_pf));
			params.add(new BasicNameValuePair("pfkey", pay_pfkey));

			String goodsname = "";
			try {
				// The goods name is URL-encoded before it joins goodsmeta with the goods id. If
				// encoding fails, an empty name is used.
				goodsname = URLEncoder.encode(bean.getGoodsname(), "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String payItem = bean.getGoodsID() + "*" + bean.getMoney()/10 + "*1";
			params.add(new BasicNameValuePair("payitem",payItem));
			params.add(new BasicNameValuePair("goodsmeta",goodsname + "*" + bean.getGoodsID()));
			params.add(new BasicNameValuePair("goodsurl",""));
			params.add(new BasicNameValuePair("zoneid", "1"));

			//支付透传信息
			String app_metadata = UtilTools.getChannelCode() + "|" + getAppid() + "|NewNotify|" + bean.getOrderno() + "|" + bean.getMoney() + "|";
			params.add(new BasicNameValuePair("app_metadata",app_metadata));
			params.add(new BasicNameValuePair("amt", "" + bean.getMoney()/10));

			// 当前的时间戳
			String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
			params.add(new BasicNameValuePair("Timestamp", timestamp));
			params.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
			params.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

			String beforeSignStr = "Timestamp=" + timestamp;
			if (getWebMD5Key())		beforeSignStr += getWebServerMd5();
			String sign = UtilTools.encodeMD5MessageDigest(beforeSignStr.getBytes());

			JSONObject jsob = new JSONObject();
			try {
				for (NameValuePair pair : params) {
					jsob.put(pair.getName(), pair.getValue());
				}
				jsob.put("ClientSign", sign);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String entity_ = jsob.toString();
			UtilTools.sendHttpRequestPost(getMainActivity(), exURL2, entity_, "正在下单中..", new UtilTools.HttpResponseCallback() {
				public void success(byte[] data) {
					if(null == data || data.length == 0){
						Log.e("SDKManager", "onCreateYsdkOrder failed.. data = 0");
					}else{
						String reqData = new String(data);
						try {
							JSONObject orderInfo = new JSONObject(reqData);
							int code = orderInfo.getInt("code");//下单结果码（1：成功）
							if (code == 1) {
								String url_params = orderInfo.getString("url_params");
								doPay(bean,url_params);
							} else {
								T.showAnimErrorToast(getMainActivity(), "下单失败！服务器返回异常");
								getReqListener().onFailed(TencentSDK.this, 0);
							}
						} catch (JSONException e) {
							T.showAnimErrorToast(getMainActivity(), "下单失败！服务器返回异常");
							getReqListener().onFailed(TencentSDK.this, 0);
						}
					}
				}

				public void failed(int code) {
					T.showAnimErrorToast(getMainActivity(), "下单失败！");
					getReqListener().onCancel(TencentSDK.this, 0);
				}
			});

		}else{
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Hands the server-prepared url_params to YSDK buyGoods for zone 1, with the gold drawable
	 * encoded as PNG bytes. When ret is 0, payState 0 is success, 1 is cancel, and -1 or 2 is
	 * failure. Any non-zero ret is failure.
	 */
	private void doPay(final SDKPayBean bean, final String url_params) {

		String zoneid = "1";// 固定分区zoneid=1

		Bitmap bmp = BitmapFactory.decodeResource(getMainActivity().getResources(), R.drawable.gold);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buffer = baos.toByteArray();

		//支付透传信息
		String payExt = UtilTools.getChannelCode() + "|" + getAppid() + "|" + "NewNotify" + "|" + bean.getOrderno() + "|" + bean.getMoney() + "|";
		//调用支付接口，结果在回调中返回
		YSDKApi.buyGoods(zoneid, url_params, buffer, payExt, new PayListener() {
			public void OnPayNotify(PayRet ret) {
				Log.e("SDKManager", "PayRet_____"+ret.toString() );

				if(ret.ret == 0){
					//0:成功 1:取消 -1/2:失败
					switch (ret.payState){
						case 0:
							getReqListener().onSuccess(TencentSDK.this);
							break;
						case 1:
							getReqListener().onCancel(TencentSDK.this, 0);
							break;
						case -1:
						case 2:
							getReqListener().onFailed(TencentSDK.this, 0);
							break;
					}
				}else {
					getReqListener().onFailed(TencentSDK.this, 0);
				}

			}
		});
	}

	/**
	 * Asks exURL3 for the player's balance and compares it with money divided by 100. For money
	 * 600 the price is 6, so a balance of 5 starts a recharge through doNetPay, while 6 or more
	 * goes straight to sendToServer. A non-1 code or unreadable reply also starts a recharge; a
	 * network failure reports cancel.
	 */
	private void onStartNetPay(final SDKPayBean bean){

		//提取服务器URL
		final String exURL3 = bean.getChannelInfo().getExURL3();
		if(exURL3 != null && !exURL3.equals("")){

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			if (platform==1) {
				params.add(new BasicNameValuePair("logintype", "1"));
				params.add(new BasicNameValuePair("openkey", pay_payToken));
			} else if (platform==2) {
				params.add(new BasicNameValuePair("logintype", "2"));
				params.add(new BasicNameValuePair("openkey", pay_accessToken));
			}

			params.add(new BasicNameValuePair("appid",getAppid()));
			params.add(new BasicNameValuePair("openid", pay_openid));
			params.add(new BasicNameValuePair("pf", pay_pf));
			params.add(new BasicNameValuePair("pfkey", pay_pfkey));
			params.add(new BasicNameValuePair("zoneid", "1"));

			// 当前的时间戳
			String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
			params.add(new BasicNameValuePair("Timestamp", timestamp));
			params.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
			params.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

			String beforeSignStr = "Timestamp=" + timestamp;
			if (getWebMD5Key())		beforeSignStr += getWebServerMd5();
			String sign = UtilTools.encodeMD5MessageDigest(beforeSignStr.getBytes());

			JSONObject jsob = new JSONObject();
			try {
				for (NameValuePair pair : params) {
					jsob.put(pair.getName(), pair.getValue());
				}
				jsob.put("ClientSign", sign);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String entity_ = jsob.toString();
			Log.d("SDKManager", "onStartNetPay URL is:" + exURL3);
			//开始POST通信，查询余额
			UtilTools.sendHttpRequestPost(getMainActivity(), exURL3, entity_, "查询余额中..", new UtilTools.HttpResponseCallback() {
				public void success(final byte[] data) {
					if(null == data || data.length == 0){
						Log.e("SDKManager", "onCreateYsdkOrder failed.. data = 0");
					}else{
						String reqData = new String(data);
						Log.e("SDKManager", "onStartNetPay info___ " + reqData);
						//保存查单信息
						String checkUrl = bean.getChannelInfo().getExURL1();
						saveCheckPayInfo(checkUrl,platform,""+bean.getMoney(),bean.getOrderno());
						try {
							JSONObject balanceInfo = new JSONObject(reqData);
							int code = balanceInfo.getInt("code");//查询结果码（1：成功）
							if (code == 1) {
								int balance = Integer.parseInt(balanceInfo.getString("balance"));//余额
								int payNum = bean.getMoney() / 100;//实际支付金额
								if(balance < payNum){//余额不足，调起充值
									doNetPay(bean);
								}else{//余额足，直接向服务器发送扣款请求
									sendToServer(bean);
								}
							} else {
								T.showAnimErrorToast(getMainActivity(), "余额查询失败！服务器返回异常");
								doNetPay(bean);
							}
						} catch (JSONException e) {
							T.showAnimErrorToast(getMainActivity(), "余额查询失败！服务器返回异常");
							doNetPay(bean);
						}
					}
				}

				public void failed(int code) {
					T.showAnimErrorToast(getMainActivity(), "余额查询失败！");
					getReqListener().onCancel(TencentSDK.this, 0);
				}
			});

		}else{
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens YSDK recharge for money/100 in zone 1, so 600 becomes "6". It also arms a fallback: if
	 * no pay callback has arrived when it fires, sendToServer checks the order anyway. The Handler
	 * binds to the calling thread's looper, so this must run on a thread that has one.
	 */
	private void doNetPay(SDKPayBean bean){
		isGetCallBack = false;
		String money = "" + bean.getMoney()/100 ;//充值金额
		Bitmap icon = BitmapFactory.decodeResource(getMainActivity().getResources(), R.drawable.gold);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buffer_ = baos.toByteArray();
		String app_metadata =  UtilTools.getChannelCode() + "|" + getAppid() + "|NewNotify|" + bean.getOrderno() + "|" + bean.getMoney() + "|";

		//5分钟内未收到支付回调时，直接向服务器查单
		Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(!isGetCallBack){
					sendToServer(bean);
				}
			}
		};
		// 300000 ms is five minutes.
		handler.postDelayed(runnable,300000);

		YSDKApi.recharge("1", money, false, buffer_, app_metadata, new PayListener() {
			public void OnPayNotify(PayRet ret) {
				// Marking the callback and removing the pending runnable keeps the fallback from
				// sending a second order check.
				isGetCallBack = true;
				handler.removeCallbacks(runnable);
				Log.e("SDKManager", "PayRet___"+ret.toString() );
				if(ret.ret == 0){
					switch (ret.payState){
						// These two states keep the saved order data and hand the decision to the
						// server poll. Cancel and failure clear the saved order first.
						case 0://支付成功
						case -1://状态未知时也向服务器查单
							sendToServer(bean);
							break;
						case 1://用户取消
							saveCheckPayInfo("",0,"","");
							getReqListener().onCancel(TencentSDK.this, 0);
							break;
						case 2:
							saveCheckPayInfo("",0,"","");
							getReqListener().onFailed(TencentSDK.this, 0);
							break;
					}
				}else {
					// A failed call clears the saved order. Flag 4001 reports cancel, 3100 and
					// 4002 report failure and return, and flags not listed reach the onFailed
					// after the switch.
					saveCheckPayInfo("",0,"","");
					switch (ret.flag){
						case 3100:
							getReqListener().onFailed(TencentSDK.this, 0);
							return;
						case 4001:
							getReqListener().onCancel(TencentSDK.this, 0);
							return;
						case 4002:
							getReqListener().onFailed(TencentSDK.this, 0);
							return;
						case -1:
							getReqListener().onFailed(TencentSDK.this, 0);
							break;
					}
					getReqListener().onFailed(TencentSDK.this, 0);
				}
			}
		});
	}

	/**
	 * Builds the pass-through metadata and uses the bean's exURL1 as the check URL. An empty URL
	 * only shows a toast; no request or listener call follows.
	 */
	private void sendToServer(SDKPayBean bean){
		String app_metadata =  UtilTools.getChannelCode() + "|" + getAppid() + "|NewNotify|" + bean.getOrderno() + "|" + bean.getMoney() + "|";
		String ordURL_ = bean.getChannelInfo().getExURL1();
		if(ordURL_ != null && !ordURL_.equals("")){
			sendToServer(ordURL_, app_metadata);
		}else{
			Toast.makeText(getMainActivity(), "回调地址异常，请重试！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Polls the order URL with the saved login and order data. amt is the saved pay_amt divided by
	 * 100, so "600" sends 6, and billno is the saved order number. Code 1 clears the saved order
	 * and reports success. Any other reply retries after 20000 ms; the 11th unconfirmed reply in a
	 * row, after 10 retries or about 200 seconds, clears the order and reports failure.
	 */
	private void sendToServer(final String ordURL_, final String app_metadata) {
		// pay_amt must hold an integer string, as written by onStartNetPay.
		int amt_ = Integer.parseInt(pay_amt) / 100;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// openkey follows the current platform field, while logintype comes from the value saved
		// with the order.
		if (platform == 1) {
			params.add(new BasicNameValuePair("openkey", pay_payToken));
		}else if (platform == 2) {
			params.add(new BasicNameValuePair("openkey", pay_accessToken));
		}
		params.add(new BasicNameValuePair("appid",getAppid()));
		params.add(new BasicNameValuePair("logintype", pay_logintype));
		params.add(new BasicNameValuePair("openid", pay_openid));
		params.add(new BasicNameValuePair("pf", pay_pf));
		params.add(new BasicNameValuePair("pfkey", pay_pfkey));
		params.add(new BasicNameValuePair("zoneid", "1"));
		params.add(new BasicNameValuePair("amt", "" + amt_));
		params.add(new BasicNameValuePair("billno", pay_orderno));

		// 当前的时间戳
		String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
		params.add(new BasicNameValuePair("Timestamp", timestamp));
		params.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));

		String beforeSignStr = "Timestamp=" + timestamp;
		if (getWebMD5Key())		beforeSignStr += getWebServerMd5();
		String sign = UtilTools.encodeMD5MessageDigest(beforeSignStr.getBytes());

		JSONObject jsob = new JSONObject();
		try {
			for (NameValuePair pair : params) {
				jsob.put(pair.getName(), pair.getValue());
			}
			jsob.put("ClientSign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String entity_ = jsob.toString();
		Log.d("SDKManager", "ordURL_ URL is:" + ordURL_);

		UtilTools.sendHttpRequestPostBack(getMainActivity(), ordURL_, entity_, new UtilTools.HttpResponseCallback() {

			@Override
			public void success(byte[] data) {
				final String reqData = new String(data);
				Log.e("SDKManager", "reqData___"+reqData );

				try {

					JSONObject checkInfo = new JSONObject(reqData);
					int code = checkInfo.getInt("code");
					if (code == 1) {
						checkTime = 0;
						saveCheckPayInfo("",0,"","");
						getReqListener().onSuccess(TencentSDK.this);
					} else {
						checkTime ++;
						if(checkTime > 10){
							checkTime = 0;
							saveCheckPayInfo("",0,"","");
							getReqListener().onFailed(TencentSDK.this, 0);

						}else{
							// Each retry posts a fresh delayed call on the current thread's
							// looper, re-entering this method with the same URL and metadata.
							Handler handler = new Handler();
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									sendToServer(ordURL_, app_metadata);
								}
							};
							handler.postDelayed(runnable,20000);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();

					checkTime ++;
					if(checkTime > 10){
						checkTime = 0;
						saveCheckPayInfo("",0,"","");
						getReqListener().onFailed(TencentSDK.this, 0);
					}else{
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								sendToServer(ordURL_, app_metadata);
							}
						};
						handler.postDelayed(runnable,20000);
					}
				}
			}

			@Override
			public void failed(final int code) {

				// On a network failure, the retry button polls again and the cancel button only
				// closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
				builder.setTitle("订单查询失败");
				builder.setMessage("请确认您的网络状态，并重试！");
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendToServer(ordURL_, app_metadata);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// 显示对话框
				builder.create().show();

			}
		});
	}

	/**
	 * Records the platform of the launch that woke the app, so later requests use it. The flag
	 * checks below only log.
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.d("SDKManager", "OnWakeupNotify called");
		Log.d("SDKManager", "flag:" + ret.flag);
		Log.d("SDKManager", "msg:" + ret.msg);
		Log.d("SDKManager", "platform:" + ret.platform);
		//拉起来的本次的登录平台
		platform = ret.platform;
		if (ret.flag==0 || 3303==ret.flag)   //拉起来登录成功
		{
			Log.d("SDKManager", "login success flag:" + ret.flag);
		}else if(ret.flag==3303){
			Log.d("SDKManager", "diff account");
		}else if(ret.flag==3301){
			Log.d("SDKManager", "need login");
		}
		else  //其他失败
		{
			Log.d("SDKManager", "logout");
		}
	}

	/**
	 * Returning null attaches no extra data or message to crash reports.
	 */
	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		return null;
	}

	//加载查单信息
	private void loadCheckPayInfo(){
		// Each value defaults to an empty string when absent, so on a first start all pay fields
		// are empty.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
		checkPayUrl = sharedPreferences.getString("checkPayUrl", "");
		pay_logintype = sharedPreferences.getString("pay_logintype", "");
		pay_payToken = sharedPreferences.getString("pay_payToken", "");
		pay_accessToken = sharedPreferences.getString("pay_accessToken", "");
		pay_openid = sharedPreferences.getString("pay_openid", "");
		pay_pf = sharedPreferences.getString("pay_pf", "");
		pay_pfkey = sharedPreferences.getString("pay_pfkey", "");
		pay_amt = sharedPreferences.getString("pay_amt", "");
		pay_orderno = sharedPreferences.getString("pay_orderno", "");

	}

	/**
	 * Writes only the order part and leaves the tokens as they are. Calling it with "", 0, "", ""
	 * clears a finished or abandoned order and leaves pay_logintype as "0". commit writes
	 * synchronously before the payment flow continues.
	 */
	private void saveCheckPayInfo(String exURL1,int logintype,String amt,String billno){
		checkPayUrl = exURL1;
		pay_logintype = "" + logintype;
		pay_amt = amt;
		pay_orderno = billno;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("checkPayUrl", checkPayUrl);
		editor.putString("pay_logintype", pay_logintype);
		editor.putString("pay_amt", pay_amt);
		editor.putString("pay_orderno", pay_orderno);
		editor.commit();
	}

	/**
	 * Keeps the tokens in fields for immediate use and persists them, so initSDK can restore them
	 * on the next start.
	 */
	private void saveUserInfo(String pay_payToken,String pay_accessToken,String pay_openid,String pay_pf,String pay_pfkey)
	{
		this.pay_payToken = pay_payToken;
		this.pay_accessToken = pay_accessToken;
		this.pay_openid = pay_openid;
		this.pay_pf = pay_pf;
		this.pay_pfkey = pay_pfkey;

		//写入缓存
		Log.e("SDKManager", "this.pay_openid___" + this.pay_openid);
		Log.e("SDKManager", "this.pay_pf___" + this.pay_pf);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("pay_payToken", this.pay_payToken);
		editor.putString("pay_accessToken", this.pay_accessToken);
		editor.putString("pay_openid", this.pay_openid);
		editor.putString("pay_pf", this.pay_pf);
		editor.putString("pay_pfkey", this.pay_pfkey);
		editor.commit();
	}

	/**
	 * Each lifecycle forwarder calls super first and then the matching YSDK method.
	 * activityOnStart has no YSDK call here.
	 */
	@Override
	public void activityOnResume() {
		super.activityOnResume();
		YSDKApi.onResume(getMainActivity());
	}

	@Override
	public void activityOnCreate() {
		super.activityOnCreate();
		YSDKApi.onCreate(getMainActivity());
	}

	@Override
	public void activityOnStop() {
		super.activityOnStop();
		YSDKApi.onStop(getMainActivity());
	}

	@Override
	public void activityOnPause() {
		super.activityOnPause();
		YSDKApi.onPause(getMainActivity());
	}

	@Override
	public void activityOnStart() {
		super.activityOnStart();
	}

	@Override
	public void activityOnDestroy() {
		super.activityOnDestroy();
		YSDKApi.onDestroy(getMainActivity());
	}

	@Override
	public void activityOnRestart() {
		super.activityOnRestart();
		YSDKApi.onRestart(getMainActivity());
	}

	@Override
	public void activityOnNewIntent(Intent intent) {
		// New intents are passed to YSDK, just as initSDK passes it the launch intent.
		super.activityOnNewIntent(intent);
		YSDKApi.handleIntent(intent);
	}

	@Override
	public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.activityOnActivityResult(requestCode, resultCode, data);
		YSDKApi.onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * The back key gets the same exit confirmation as the exit hook set in initSDK.
	 */
	@Override
	public void activityOnBackKeyPressed() {
		super.activityOnBackKeyPressed();
		AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity ());
		builder.setTitle("你确定要离开吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SDKManager.getInstance ().exitGame ();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
