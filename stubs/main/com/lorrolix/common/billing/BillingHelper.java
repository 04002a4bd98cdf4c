/*
 * Billing stand-in: the game's Google Play in-app billing helper (com.lorrolix.common.billing.BillingHelper,
 * not in the first commit), which buys the coin packs. There is no store here: the store knows no product
 * (getProductInfo gives null, so the game shows its own prices), and every purchase answers unpaid, later, on
 * the main looper, as a store's answer comes; no activity result is a purchase's.
 */
package com.lorrolix.common.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorrolix.common.Callback;
import com.lorrolix.common.callback.Payment;

import java.util.List;
import java.util.Map;

public class BillingHelper implements Payment {

	public BillingHelper(Activity activity, String base64PublicKey, List<String> productIds) {
	}

	@Override
	public Map<String, String> getProductInfo(String productId) {
		return null;
	}

	@Override
	public void purchase(final String productId, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Callback.CallbackData data = new Callback.CallbackData();
				data.result = false;
				data.msg = "not paid: " + productId;
				callback.onResult(data);
			}
		});
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void dispose() {
	}
}
