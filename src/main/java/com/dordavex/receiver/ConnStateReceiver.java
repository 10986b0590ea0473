/*
 * Forwards connectivity-change broadcasts to a registered Lua function, passing PSNetwork's
 * current status as a string. Lua is called only while SystemFuns.connectionChangeLuaFun is
 * non-zero, and TradeMgr.MainActivity must already be set.
 */
package com.dordavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dordavex.kxcrbwz.SystemFuns;
import com.dordavex.kxcrbwz.TradeMgr;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNetwork;

public class ConnStateReceiver extends BroadcastReceiver {
	public static final String TAG = ConnStateReceiver.class.getName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Connection State Changed Message Here>>>>>>>>!");
		if(SystemFuns.connectionChangeLuaFun != 0){
			// The status is read on the receiver's thread and captured before posting. The handle
			// is not released, so Lua is called on every change.
			final int state = PSNetwork.getInternetConnectionStatus();
			TradeMgr.MainActivity.runOnGLThread(new Runnable(){
				public void run(){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SystemFuns.connectionChangeLuaFun, String.valueOf(state));
				}
			});
		}
	}
}
