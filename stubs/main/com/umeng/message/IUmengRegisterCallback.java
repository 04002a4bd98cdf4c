/*
 * SDK stand-in: Umeng push's IUmengRegisterCallback (com.umeng.message), which answers a push registration.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
