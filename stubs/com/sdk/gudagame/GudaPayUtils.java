// Billing-SDK stand-in: every purchase is billable, so it goes on to EgamePay.
package com.sdk.gudagame;

import android.content.Context;

public class GudaPayUtils {
	public static void isBilling(Context context, GudaPayCallback callback) {
		callback.onResult(true, null);
	}
}
