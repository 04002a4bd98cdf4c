/*
 * SDK stand-in: Umeng push's PushAgent (com.umeng.message). There is no push service here: register()
 * answers onSuccess, later, on the main looper, with this install's device token, made once at random and
 * kept in the app's preferences like the real one.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private final Context context;
	private boolean debugMode;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/**
	 * Kept but read nowhere; Umeng's turns on its debug log.
	 */
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void register(final IUmengRegisterCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
				String deviceToken = prefs.getString("deviceToken", null);
				if (deviceToken == null) {
					deviceToken = UUID.randomUUID().toString().replace("-", "");
					prefs.edit().putString("deviceToken", deviceToken).commit();
				}
				callback.onSuccess(deviceToken);
			}
		});
	}
}
