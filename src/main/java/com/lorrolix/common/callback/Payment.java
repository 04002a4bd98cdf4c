package com.lorrolix.common.callback;

import android.content.Intent;

import com.lorrolix.common.Callback;

import java.util.Map;

/**
 * In-app purchases.
 */
public interface Payment {

	/**
	 * Store details of a product, such as its "price", or null when unknown.
	 */
	Map<String, String> getProductInfo(String productId);

	/**
	 * The result arrives through callback, not as a return value.
	 */
	void purchase(String productId, Callback callback);

	/**
	 * Returns true when the activity result belonged to a purchase.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Releases whatever the implementation holds for purchases.
	 */
	void dispose();
}
