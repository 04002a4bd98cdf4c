/*
 * SDK stand-in: ShareSDK's Platform (cn.sharesdk.framework), one sign-in and share platform. There is no
 * platform to reach here: each one signs in a stand-in account of its own (the subclass's profile) and
 * answers as the real one does after its requests, later, on the main looper. Any request signs the account
 * in first when the db holds no valid token, as the real SDK authorizes before it asks. Action codes: 1
 * authorize, 2 friend list, 8 user info.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Platform {
	/** How long a stand-in sign-in stays valid. */
	private static final long TOKEN_MILLIS = 30L * 24 * 60 * 60 * 1000;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(context, name);
	}

	/** The stand-in account's profile, in the form of this platform's user API. */
	protected abstract HashMap<String, Object> profile();

	/** The stand-in account's friends, in the form of this platform's friend API. */
	protected abstract List<Map<String, Object>> friends();

	/** A stand-in account's picture: head.png where the setting standin.pictures points (a picture host), else on this machine, where nothing serves it. */
	protected static String pictureUrl() {
		return System.getProperty("standin.pictures", "http://localhost/standin") + "/head.png";
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disabled) {
		// no platform app or web page to sign in through here
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db.clear();
	}

	/**
	 * Ignores removeCookie, unlike the real SDK, which then also clears web cookies.
	 */
	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	public void authorize() {
		answer(1, null);
	}

	/** account null asks for the signed-in user. */
	public void showUser(String account) {
		answer(8, profile());
	}

	/** page counts from 0; res "data" holds that page of the friend list. */
	public void listFriend(int count, int page, String account) {
		List<Map<String, Object>> all = friends();
		int from = Math.min(all.size(), page * count);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("data", new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + count))));
		answer(2, res);
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener listener = this.listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!db.isValid()) {
					db.save(String.valueOf(profile().get("id")), System.currentTimeMillis() + TOKEN_MILLIS);
				}
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	@Override
	public String toString() {
		return name;
	}
}
