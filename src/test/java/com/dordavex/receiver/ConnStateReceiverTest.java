/*
 * Checks that a connectivity broadcast reaches Lua only once a function id is kept in SystemFuns,
 * and that the Lua call runs on the GL thread of TradeMgr.MainActivity.
 */
package com.dordavex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dordavex.kxcrbwz.Kxcrbwz;
import com.dordavex.kxcrbwz.SystemFuns;
import com.dordavex.kxcrbwz.TradeMgr;

import org.cocos2dx.lib.Cocos2dxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnStateReceiverTest {
	@Test
	public void tellsKeptLuaFunctionOfNetworkState() {
		Context context = Robolectric.buildActivity(Kxcrbwz.class).setup().get();
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the main looper deliver the broadcast before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The id is still 0, so no Lua call is logged.
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").isEmpty());
		SystemFuns.setConnectionChangeLuaFun(9);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// 2 is PSNetwork's status for a connected network that is not Wi-Fi, which this test's
		// default network is.
		assertEquals("callLuaFunctionWithString 9 2", ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(0).msg);
		final Runnable[] glQueue = new Runnable[1];
		// An activity that only stores the runnable it is given, so the test sees the Lua call
		// being queued rather than run at once.
		TradeMgr.MainActivity = new Cocos2dxActivity() {
			@Override
			public void runOnGLThread(Runnable runnable) {
				glQueue[0] = runnable;
			}
		};
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Still one entry: the third notice is only queued.
		assertEquals(1, ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").size());
		glQueue[0].run();
		// Running the queued runnable adds the second Lua call.
		assertEquals(2, ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").size());
	}
}
