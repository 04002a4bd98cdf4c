/*
 * A single callback that delivers a message, a string result and a Callback.
 */
package com.lorrolix.common.callback;

import com.lorrolix.common.Callback;

public interface StringResultListener {

	void onResult(String message, String result, Callback callback);

}
