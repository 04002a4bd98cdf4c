/*
 * Keeps the chosen login platform under the "LoginPlatform" key of the same "_gameSetting"
 * preferences file that PlayerDataStore opens: loadLoginPlatform reads it into
 * LorroLix.loginPlatform and saveLoginPlatform writes it back with an immediate flush.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.utils.PreferenceUtils;

public class LoginPlatformStore {

	private static LoginPlatformStore instance;
	private Preferences settingPrefs;// 游戏设置空间

	private LoginPlatformStore() {
		settingPrefs = Gdx.app.getPreferences(GameConstants.assetPrefix + "_gameSetting");
	}

	/**
	 * Lazily built single instance; synchronized so concurrent first calls create only one.
	 */
	public synchronized static LoginPlatformStore getInstance() {
		if (instance == null) {
			instance = new LoginPlatformStore();
		}
		return instance;
	}

	/**
	 * 读取设置
	 */
	public String getSetting(String key) {
		return PreferenceUtils.getString(settingPrefs, key, null);
	}

	/**
	 * 保存设置
	 */
	public void putSetting(String key, String value, boolean flush) {
		PreferenceUtils.putString(settingPrefs, key, value, flush);
	}

	public void loadLoginPlatform() {
		String loginPlatformStr = getSetting("LoginPlatform");
		// Anything other than exactly "weibo", including a missing key, selects facebook, so the
		// else-if runs only for "weibo".
		if (loginPlatformStr == null || !loginPlatformStr.equals("weibo")) {
			LorroLix.loginPlatform = LorroLix.LoginPlatform.facebook;
		} else if (loginPlatformStr.equals("weibo")) {
			LorroLix.loginPlatform = LorroLix.LoginPlatform.weibo;
		}
	}

	public void saveLoginPlatform() {
		// Any other platform value writes nothing, leaving the stored key as it was.
		if (LorroLix.loginPlatform == LorroLix.LoginPlatform.facebook) {
			putSetting("LoginPlatform", "facebook", true);
		} else if (LorroLix.loginPlatform == LorroLix.LoginPlatform.weibo) {
			putSetting("LoginPlatform", "weibo", true);
		}
	}

}
