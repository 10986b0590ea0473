// Billing-SDK stand-in: the callback of GudaPayUtils.isBilling.
package com.sdk.gudagame;

public interface GudaPayCallback {
	void onResult(boolean isBillable, Object data);
}
