/*
 * Drives a two-step purchase. onBuyGoods fills a pay bean, picks the channel's SDK object and asks
 * it to create an order. The shared _listener then routes each SDK reply by that object's current
 * command type. A successful order gets the server's order ids and sends a pay command to the same
 * SDK object, and pay results go on to SDKManager. Lua hears about order creation through a
 * handler id on the GL thread, and any listener set by setBuyGoodsListener also gets every reply.
 * One purchase's state lives in fields, so a new onBuyGoods replaces the one pending.
 */
package com.lorviLor.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.lorviLor.sdk.bean.ChannelInfoBean;
import com.lorviLor.sdk.bean.GoodsBean;
import com.lorviLor.sdk.bean.PlayerBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.tools.JSONHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GoodsBuyManager {
	private static GoodsBuyManager instance = null;
	/**
	 * Increases with each order number made and forms its last part, so two numbers from the same
	 * time value still differ.
	 */
	private static int orderCount = 0;
	private SDKSup _curSup;
	private ProgressDialog dialog = null;
	private SDKResultsListener m_buy_goods_listener = null;
	private String _curOrderNo = "";

	/**
	 * Routes by sup.getNowComndType(), which onBuyGoods and onBuyPay set before each exeSDKFun
	 * call; replies for other command types reach only m_buy_goods_listener.
	 */
	private SDKResultsListener _listener = new SDKResultsListener() {
		@Override
		public boolean onSuccess(SDKSup sup, SDKRequestBean reqBean) {
			if (sup.getNowComndType() == SDKManager.SDKCOMND_TYPE_CREATEORDER) {
				onCreateOrderSuccess(reqBean);
			} else if (sup.getNowComndType() == SDKManager.SDKCOMND_TYPE_PAY) {
				onBuySuccess(sup, reqBean);
			}

			if (m_buy_goods_listener != null) {
				m_buy_goods_listener.onSuccess(sup, reqBean);
			}
			return true;
		}

		@Override
		public boolean onSuccess(SDKSup sup) {
			return onSuccess(sup, null);
		}

		@Override
		public boolean onFailed(SDKSup sup, int errorCode) {
			if (sup.getNowComndType() == SDKManager.SDKCOMND_TYPE_CREATEORDER) {
				onCreateOrderFailed(errorCode);
			} else if (sup.getNowComndType() == SDKManager.SDKCOMND_TYPE_PAY) {
				onBuyFailed(sup, errorCode);
			}

			if (m_buy_goods_listener != null) {
				m_buy_goods_listener.onFailed(sup, errorCode);
			}
			return true;
		}

		@Override
		public boolean onCancel(SDKSup sup, int requestLuaFun) {
			// A cancel is handled as a failure with code 0, so m_buy_goods_listener gets onFailed
			// first and then onCancel.
			onFailed(sup, 0);

			if (m_buy_goods_listener != null) {
				m_buy_goods_listener.onCancel(sup, requestLuaFun);
			}
			return true;
		}
	};
	private int lua_handler = 0;
	private SDKPayBean _noPayBean = null;

	private GoodsBuyManager() {

	}

	public static GoodsBuyManager getInstance() {
		if (instance == null) {
			instance = new GoodsBuyManager();
		}
		return instance;
	}

	public void setBuyGoodsListener(SDKResultsListener listener) {
		this.m_buy_goods_listener = listener;
	}

	public  String getCurOrderNo(){
		return _curOrderNo;
	}
	
	private void showWait() {
		// Closes any earlier dialog first, so the field refers to at most one shown progress
		// dialog.
		hideWait();
		dialog = ProgressDialog.show(
				SDKManager.getInstance().getMainActivity(), "", "订单请求中...");
	}

	private void hideWait() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public void onBuyGoods(GoodsBean mGoodBean, ChannelInfoBean mChannelInfo) {
		showWait();
		// Kept in a field for every later Lua callback of this purchase.
		lua_handler = mGoodBean.getLua_hanldlerID();
		SDKSup sdkObj = SDKManager.getInstance().getSDKObj(
				mChannelInfo.getName());
		// For an unknown channel name the wait dialog is closed and no command is sent; Lua is not
		// told.
		if (sdkObj == null) {
			Log.e("SDKManager", "not find sdk sdkName is :"
					+ mChannelInfo.getName());
			hideWait();
			return;
		}
		_curSup = sdkObj;
		sdkObj.setReqListener(_listener);
		PlayerBean mPlayer = SDKManager.getInstance().getMyPlayerBean();
		SDKPayBean payBean = new SDKPayBean();
		payBean.setGameid(mChannelInfo.getGameid());
		payBean.setGoodsID(mGoodBean.getId());
		payBean.setSoftcode(mChannelInfo.getSoftcode());
		payBean.setCustomer(mPlayer.getUserName());
		payBean.setGoodsname(mGoodBean.getName());
		// The price must be a decimal integer string, or parseInt throws before any command is
		// sent.
		payBean.setMoney(Integer.parseInt(mGoodBean.getPrice()));
		payBean.setGamename("示例应用");
		payBean.setCompany("示例公司");
		payBean.setOrderLink(mChannelInfo.getCreateOrderURL());
		payBean.setGoodBean(mGoodBean);
		payBean.setPlayer(mPlayer);
		// _curOrderNo keeps this local number even after order creation puts the server's ids on
		// the bean.
		_curOrderNo = createOrderNo();
		payBean.setOrderno(_curOrderNo);
		payBean.setChannelInfo(mChannelInfo);
		String limsamSDKCPName  = mChannelInfo.getLimsamSDKCPName();
		if(!"".equals(limsamSDKCPName)){
			payBean.setLimsamSDKCPName(limsamSDKCPName);
		}
		// Set before executing so that the reply reaches onCreateOrderSuccess or
		// onCreateOrderFailed.
		sdkObj.setNowComndType(SDKManager.SDKCOMND_TYPE_CREATEORDER);
		sdkObj.exeSDKFun(SDKManager.SDKCOMND_TYPE_CREATEORDER, payBean);
		
		_noPayBean  = payBean;
	}

	private void onCreateOrderFailed(int errorCode) {
		hideWait();
		SDKRequestBean reqBean = new SDKRequestBean();
		reqBean.setComndType(SDKManager.SDKCOMND_TYPE_CREATEORDER);
		reqBean.setResultCode(SDKRequestBean.SDKREQ_CODE_FAILED);
		// true releases the Lua function, since nothing more is reported for a failed order.
		onLuaCallBack(lua_handler, reqBean, true);
	}

	private void onCreateOrderSuccess(SDKRequestBean reqBean) {
		hideWait();
		String errorMsg = reqBean.getErrorStr();
		// A null error string means success; any non-null string, even an empty one, takes the
		// failure branch.
		if (errorMsg == null) {
			// 创建订单成功
			_noPayBean.setCpOrderno(reqBean.getCpOrderid());
			_noPayBean.setOrderno(reqBean.getOrderid());
			onBuyPay(_noPayBean);
			SDKRequestBean resultBean = new SDKRequestBean();
			resultBean.setComndType(SDKManager.SDKCOMND_TYPE_CREATEORDER);
			resultBean.setResultCode(SDKRequestBean.SDKREQ_CODE_SUCCESS);
			// false keeps the Lua function alive so SDKManager can still deliver the pay result to
			// it.
			onLuaCallBack(lua_handler, resultBean, false);
		} else {
			Log.e("SDKManager", " 订单生成失败  " + errorMsg);
			// onCreateOrderFailed ignores the code, so Lua only gets a generic failed result, and
			// its handler is released.
			onCreateOrderFailed(-3);
			AlertDialog alertDialog = new AlertDialog.Builder(
					SDKManager.getInstance().getMainActivity())
					.setTitle("订单生成失败")
					.setMessage("下单错误：" + errorMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();

		}
	}

	private void onBuyFailed(SDKSup sup, int errorCode) {
		// Gives the SDK object the handler id so that SDKManager reports the pay result to the
		// same Lua function.
		sup.setLua_onCallHanlderID(lua_handler);
		SDKManager.getInstance().onFailed(sup, errorCode);
	}

	private void onBuySuccess(SDKSup sup, SDKRequestBean reqBean) {
		sup.setLua_onCallHanlderID(lua_handler);
		SDKManager.getInstance().onSuccess(sup, reqBean);
	}

	private void onLuaCallBack(int handlerID, SDKRequestBean reqBean,
			boolean isRelease) {
		onLuaCallBack(handlerID, JSONHelper.toJSON(reqBean), isRelease);
	}

	private void onLuaCallBack(final int lua_handler, final String data) {
		onLuaCallBack(lua_handler, data, false);
	}

	private void onLuaCallBack(final int lua_handler, final String data,
			final boolean isRelease) {
		// 0 means no Lua function was given, so nothing is posted.
		if (lua_handler == 0)
			return;
		// The Lua bridge is called through the GL thread runner; once released, the handler id
		// cannot be called again.
		SDKManager.getInstance().getGLThreadListener().runThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_handler,
						data);
				if (isRelease) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(lua_handler);
				}
			}

		});

	}

	private void onBuyPay(SDKPayBean bean) {
		SDKSup sup = _curSup;
		bean.setLua_hanldlerID(lua_handler);
		bean.setComndType(SDKManager.SDKCOMND_TYPE_PAY);
		// Switching the command type sends the next reply to onBuySuccess or onBuyFailed.
		sup.setNowComndType(SDKManager.SDKCOMND_TYPE_PAY);
		sup.setNowExeBean(bean);
		sup.exeSDKFun(SDKManager.SDKCOMND_TYPE_PAY, bean);
	}

	private String createOrderNo() {
		// Example: player id 42, time remainder 123456, counter 3 give "00000042" + "0123456" +
		// "3" = "0000004201234563".
		return String.format("%08d%07d%d",
				SDKManager.getInstance().getMyPlayerBean().getId(),
				System.currentTimeMillis() % 10140627L, orderCount++);
	}
}
