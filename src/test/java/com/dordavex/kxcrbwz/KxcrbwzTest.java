/*
 * Robolectric launches of the game activity with a chosen SIM subscriber id, checking pay
 * initialization, the stored id, the patch service start and the toasts for a missing or
 * unsupported SIM.
 */
package com.dordavex.kxcrbwz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.dordavex.receiver.DownloadPatchService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KxcrbwzTest {
	static Kxcrbwz launch(String imsi) throws Exception {
		Field field = TradeMgr.class.getDeclaredField("imsi");
		field.setAccessible(true);
		// Clears TradeMgr's static imsi so each launch reads the subscriber id again; the two
		// launches in one test below rely on this.
		field.set(null, null);
		// The shadow TelephonyManager hands this id, or null for no SIM, to the code that starts
		// paying.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		return Robolectric.buildActivity(Kxcrbwz.class).setup().get();
	}

	@Test
	public void startsPayAndPatchDownload() throws Exception {
		// This id passes the operator check, so pay is initialized (isPayInit gives 1) and the id
		// is kept as given.
		Kxcrbwz activity = launch("460030123456789");
		assertEquals(1, TradeMgr.isPayInit());
		assertEquals("460030123456789", TradeMgr.getImsi());
		assertEquals(DownloadPatchService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void toastsWithoutSimOrKnownOperator() throws Exception {
		launch(null);
		assertEquals("没有sim卡，无法初始化支付。", ShadowToast.getTextOfLatestToast());
		// Same length as the accepted id but with different operator digits, so the
		// unsupported-operator toast is shown instead.
		launch("460990123456789");
		assertEquals("不支持的运营商，无法初始化支付。", ShadowToast.getTextOfLatestToast());
	}
}
