/*
 * SDK stand-in: ShareSDK's PlatformDb (cn.sharesdk.framework), a platform's stored authorization. Like the
 * real one it keeps the signed-in user id and the token's expiry time in the app's preferences, so a
 * sign-in outlives the activity.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("ShareSDK_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs.getString("userId", null);
	}

	/** Milliseconds since the epoch; 0 when no account is stored. */
	public long getExpiresTime() {
		return prefs.getLong("expiresTime", 0);
	}

	boolean isValid() {
		String userId = getUserId();
		return userId != null && !"".equals(userId) && getExpiresTime() >= System.currentTimeMillis();
	}

	void save(String userId, long expiresTime) {
		prefs.edit().putString("userId", userId).putLong("expiresTime", expiresTime).commit();
	}

	void clear() {
		prefs.edit().clear().commit();
	}
}
