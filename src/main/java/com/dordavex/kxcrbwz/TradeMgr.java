/*
 * Connects Lua game code to a carrier billing SDK. The constructor reads the SIM's subscriber ID
 * and sorts it by prefix. It then initialises EgamePay, unless the ID is null or the prefix is
 * unknown. pay() stores the Lua callback handle and a caller-chosen number in static fields. It
 * then either reports no network at once, or asks GudaPayUtils whether billing is allowed before
 * payReal starts an EgamePay purchase. Each outcome reaches Lua as JSON with result, operator,
 * payType and randNum, and the handle is then released, so each funcId is called at most once. A
 * TradeMgr must be built before pay, since pay uses MainActivity.
 */
package com.dordavex.kxcrbwz;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.sdk.gudagame.GudaPayCallback;
import com.sdk.gudagame.GudaPayUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNetwork;

/**
 * TradeMgr handles game pay related tasks.
 */
public class TradeMgr {
	/**
	 * Set by the constructor. pay, the listener and ConnStateReceiver all dereference it, so it is
	 * null until a TradeMgr exists.
	 */
	public static Cocos2dxActivity MainActivity;
	private static String imei = null;
	private static String imsi = null;
	/**
	 * Sent to Lua with every pay result; no shown code changes it from 3.
	 */
	private static int operator = 3;
	/**
	 * Becomes 1 after the constructor's switch, whichever branch ran, including an init that
	 * threw.
	 */
	private static int payInit = 0;
	public static int setOpConf(String opName, int opMax, int price,int amountMax, int freeNum, int allPrice) {
		return opMax;
	}

	public static int getOperator() {
		return operator;
	}

	public static String getImsi() {
		return imsi == null? "" : imsi;
	}

	public static String getImei() {
		return imei == null? "" : imei;
	}

	public static int isPayInit() {
		return payInit;
	}

	private static TradeInf mPay;
	public TradeMgr(Cocos2dxActivity activity) {
		MainActivity = activity;
		// Reads and caches the subscriber ID; this local shadows the static field but holds the
		// same value.
		String imsi = getImsi(MainActivity);
		int opt = getOperatorByImsi(imsi);
		getImei(MainActivity);

		// -1 (null ID) and 0 (unlisted prefix) only show a toast and skip SDK init; any carrier
		// code reaches EgamePay.init.
		switch (opt) {
		case -1:
			 Toast.makeText(MainActivity, "没有sim卡，无法初始化支付。",
			 Toast.LENGTH_LONG).show();
			break;
		case 0:
			 Toast.makeText(MainActivity, "不支持的运营商，无法初始化支付。",
			 Toast.LENGTH_LONG).show();
			break;
		default:
			try {
				System.out.println("init....................");
				EgamePay.init(MainActivity);
				System.out.println("init done....................");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("init failed...................");
			}
			break;
		}
		payInit = 1;
	}

	/**
	 * Shared by pay, payReal and payCallback, so only one purchase is tracked at a time: a second
	 * pay call overwrites these values.
	 */
	static int luaPayCallbackFunction;
	static int randNum;
	public static String payCode = "";
	public static void pay(final String code, int rand, int funcId) {
		luaPayCallbackFunction = funcId;
		randNum = rand;
		// Without network, Lua gets result 10 at once and the handle is released; no billing check
		// is made.
		if(!PSNetwork.isInternetConnectionAvailable()){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("result", 10); //10-无网络
			map.put("operator", operator);
			map.put("payType", code);
			map.put("randNum", randNum);
			String json = AUtils.map2Json(map);
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayCallbackFunction, json);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayCallbackFunction);
		}else{
			// The billing answer arrives through a callback. A billable answer is posted to the UI
			// thread, so payReal, which may show a Toast and starts the SDK flow, runs there.
			GudaPayUtils.isBilling(MainActivity.getApplicationContext(), new GudaPayCallback() {
				@Override
				public void onResult(boolean isBillable, Object data) {
					if (isBillable) {	// 可在游戏中进行计费
						MainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								payReal(code);
							}
						});
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("result", 0);
						map.put("operator", operator);
						map.put("payType", code);
						map.put("randNum", randNum);
						String json = AUtils.map2Json(map);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayCallbackFunction, json);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayCallbackFunction);
					}
				}
			});
		}
	}
	/**
	 * code must be "alias,name": "A1,Gems" sends toolsAlias "A1" and toolsName "Gems". A code
	 * without a comma throws ArrayIndexOutOfBoundsException, caught below, so the user sees a
	 * toast and Lua gets no callback.
	 */
	private static void payReal(String code){
		try {
			String[] arr = code.split(",");
			payCode = arr[0];
			Map<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", payCode);
			payParams.put("priority", "sms");
			payParams.put("toolsName", arr[1]);
			EgamePay.pay(MainActivity, payParams, payCallback);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MainActivity, "购买失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * One listener is shared by all purchases; it maps success, failure and cancel to results 0, 1
	 * and 2.
	 */
	final static EgamePayListener payCallback = new EgamePayListener() {
		
		private void callback(final int result){
			// Posts to the GL thread, where Lua runs. payCode and randNum are read when this runs,
			// not when the purchase began.
			MainActivity.runOnGLThread(new Runnable(){
				public void run(){
					HashMap<String, Object> map = new HashMap<String, Object>();
			        map.put("result", result); // 0-表示成功，1-表示失败，2-取消
			        map.put("operator", operator);
			        map.put("payType",payCode);
			        map.put("randNum", randNum);
			        String json = AUtils.map2Json(map);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayCallbackFunction, json);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayCallbackFunction);
				}
			});
		}
		@Override
		public void paySuccess(Map<String, String> params) {
			String tip = "道具" + params.get("toolsName") + "支付成功";
			Toast.makeText(MainActivity, tip, Toast.LENGTH_LONG).show();
			callback(0);
		}

		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			String tip = "道具" + params.get("toolsName") + "支付失败：错误代码："
					+ errorInt;
			Toast.makeText(MainActivity, tip, Toast.LENGTH_LONG).show();
			callback(1);
		}

		@Override
		public void payCancel(Map<String, String> params) {
			String tip = "道具" + params.get("toolsName") + "支付已取消";
			Toast.makeText(MainActivity, tip, Toast.LENGTH_LONG).show();
			callback(2);
		}
	};
	private static String getImei(Context context) {
		// TelephonyManager is queried only while the cache is null or blank; a null result stays
		// null and is queried again next time.
		if (imei == null || imei.trim().length() <= 0) {
			TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getSimSerialNumber();
		}
		return imei;
	}
	private static String getImsi(Context context) {
		if (imsi == null || imsi.trim().length() <= 0) {
			TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
		}
		return imsi;
	}
	/**
	 * Matches fixed five-digit prefixes: "46001…" gives 2, a null ID gives -1, and any unlisted
	 * prefix gives 0.
	 */
	private int getOperatorByImsi(String imsi) {
		if(imsi == null){
			return -1;
		}
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46020")) {
			return 5; // 移动
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
			return 2;// 联通
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
			return 3;// 电信
		} else {
			return 0; // 未知
		}
	}
}
