/*
 * Reports readiness and visibility, and takes a Callback for completion and for hiding.
 */
package com.lorrolix.common.callback;

import com.lorrolix.common.Callback;

public interface Checkable {
	
	void onComplete(Callback callback);
	
	boolean isReady();

	boolean isShowing();

	void hide(Callback callback);
	
}
