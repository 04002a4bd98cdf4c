/*
 * Callbacks an ad reports through: reward granted, shown, closed or failed.
 */
package com.lorrolix.common.callback;

public interface AdListener {
	void onReward();
	void onShow();
	void onClose();
	void onError();
}
