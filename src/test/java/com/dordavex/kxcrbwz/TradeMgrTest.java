/*
 * Drives TradeMgr's purchase flow with stubbed billing and Lua bridge and reads each answer back
 * from the bridge's log. Every answer shows up as a callLuaFunctionWithString entry holding JSON,
 * followed by a releaseLuaFunction entry for the same id.
 */
package com.dordavex.kxcrbwz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TradeMgrTest {
	private Kxcrbwz activity;

	@Before
	public void launch() throws Exception {
		activity = KxcrbwzTest.launch("460030123456789");
	}

	private static List<ShadowLog.LogItem> lua() {
		return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
	}

	private static JSONObject answer(int index) throws Exception {
		// The entry reads "callLuaFunctionWithString <id> <json>"; a split limit of 3 keeps any
		// spaces inside the JSON in the third part.
		return new JSONObject(lua().get(index).msg.split(" ", 3)[2]);
	}

	@Test
	public void unpaidPurchaseAnswersFailed() throws Exception {
		// The part before the comma comes back as payType and the part after it is the item name
		// in the toast; 6 is echoed as randNum and 7 is the Lua callback id.
		TradeMgr.pay("p1,Gold", 6, 7);
		JSONObject answer = answer(0);
		assertEquals(1, answer.getInt("result"));
		assertEquals("p1", answer.getString("payType"));
		assertEquals(6, answer.getInt("randNum"));
		assertEquals(3, answer.getInt("operator"));
		assertEquals("callLuaFunctionWithString 7 " + answer, lua().get(0).msg);
		// The callback id is released right after it is answered, so a Lua function is called only
		// once per purchase.
		assertEquals("releaseLuaFunction 7", lua().get(1).msg);
		assertEquals("道具Gold支付失败：错误代码：-1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkAnswers10WithoutSdk() throws Exception {
		// With no active network the answer is 10 and no toast appears, so the flow stops before
		// the billing SDK.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		TradeMgr.pay("p1,Gold", 6, 7);
		assertEquals(10, answer(0).getInt("result"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void sdkSuccessAndCancelAnswer0And2() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("toolsName", "Gold");
		TradeMgr.payCallback.paySuccess(params);
		TradeMgr.payCallback.payCancel(params);
		assertEquals(0, answer(0).getInt("result"));
		// Index 2, not 1, because the success answer took entries 0 and 1 (call and release).
		assertEquals(2, answer(2).getInt("result"));
	}
}
