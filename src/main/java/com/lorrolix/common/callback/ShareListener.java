/*
 * Receives share results and failures, identified by an int type and code, by a ShareTarget, or by
 * a message string; each variant also passes a Callback.
 */
package com.lorrolix.common.callback;

import com.lorrolix.common.Callback;
import com.lorrolix.common.socialize.ShareTarget;

public interface ShareListener {
	public void onResult(int type, int code, Callback callback);
	
	public void onResult(ShareTarget shareTarget, Callback callback);
	
	public void onResult(String message, Callback callback);
	
	public void onFailure(int type, int code, Callback callback);
	
	public void onFailure(ShareTarget shareTarget, Callback callback);
}
