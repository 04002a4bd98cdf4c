/*
 * Stores and reads int, long, String and boolean values in libGDX Preferences.
 * GameConstants.notificationsEnabled decides between the native typed calls and strings passed
 * through StringEncoder. Each put overload without a flush argument delegates with flush false, so
 * the change stays pending until flush() is called, directly or by a later put with flush true. A
 * value must be read under the same flag setting it was written with, because in the encoded mode
 * every type is stored as a string.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;

/**
 * Preference操作工具，加密工作.
 * 
 */
public class PreferenceUtils {

	public static void putInt(Preferences preferences, String key, int value) {
		putInt(preferences, key, value, false);
	}

	/**
	 * The value is turned into text by value + "" before encoding, so 42 is stored as the encoded
	 * form of "42".
	 */
	public static void putInt(Preferences preferences, String key, int value, boolean flush) {
		if (GameConstants.notificationsEnabled) {
			preferences.putString(key, StringEncoder.encode(value + ""));
		} else {
			preferences.putInteger(key, value);
		}
		if (flush) {
			preferences.flush();
		}
	}

	public static void putLong(Preferences preferences, String key, long value) {
		putLong(preferences, key, value, false);
	}

	public static void putLong(Preferences preferences, String key, long value, boolean flush) {
		if (GameConstants.notificationsEnabled) {
			preferences.putString(key, StringEncoder.encode(value + ""));
		} else {
			preferences.putLong(key, value);
		}
		if (flush) {
			preferences.flush();
		}
	}

	public static void putString(Preferences preferences, String key, String value) {
		putString(preferences, key, value, false);
	}

	public static void putString(Preferences preferences, String key, String value, boolean flush) {
		if (GameConstants.notificationsEnabled) {
			// With the flag set, a null value becomes the text "null" through value + "".
			// getString then returns "null" for that key rather than defValue.
			preferences.putString(key, StringEncoder.encode(value + ""));
		} else {
			preferences.putString(key, value);
		}
		if (flush) {
			preferences.flush();
		}
	}

	public static void putBoolean(Preferences preferences, String key, boolean value) {
		putBoolean(preferences, key, value, false);
	}

	public static void putBoolean(Preferences preferences, String key, boolean value, boolean flush) {
		if (GameConstants.notificationsEnabled) {
			preferences.putString(key, StringEncoder.encode(value + ""));
		} else {
			preferences.putBoolean(key, value);
		}
		if (flush) {
			preferences.flush();
		}
	}

	public static int getInt(Preferences preferences, String key, int defValue) {
		int value = defValue;
		if (GameConstants.notificationsEnabled) {
			String encValue = preferences.getString(key);
			// A missing or empty entry keeps defValue. A stored text that does not decode to a
			// decimal int makes Integer.parseInt throw NumberFormatException.
			if (encValue != null && !"".equals(encValue)) {
				value = Integer.parseInt(StringEncoder.decode(encValue));
			}
		} else {
			value = preferences.getInteger(key, value);
		}
		return value;
	}

	/**
	 * The result is boxed from defValue, the parsed value or the native long, so it is never null
	 * here.
	 */
	public static Long getLong(Preferences preferences, String key, long defValue) {
		Long vlng = defValue;
		if (GameConstants.notificationsEnabled) {
			String lval = preferences.getString(key);
			if (lval != null && !"".equals(lval)) {
				vlng = Long.parseLong(StringEncoder.decode(lval));
			}
		} else {
			vlng = preferences.getLong(key, defValue);
		}
		return vlng;
	}

	public static String getString(Preferences preferences, String key, String defValue) {
		String sval = defValue;
		if (GameConstants.notificationsEnabled) {
			String encValue = preferences.getString(key);
			if (encValue != null && !"".equals(encValue)) {
				sval = StringEncoder.decode(encValue);
			}
		} else {
			sval = preferences.getString(key, defValue);
		}
		return sval;
	}

	public static boolean getBoolean(Preferences preferences, String key, boolean defValue) {
		boolean bval = defValue;
		if (GameConstants.notificationsEnabled) {
			String bstr = preferences.getString(key);
			if (bstr != null && !"".equals(bstr)) {
				// Boolean.valueOf gives true only for the decoded text "true" in any letter case,
				// so something like "1" reads as false.
				bval = Boolean.valueOf(StringEncoder.decode(bstr));
			}
		} else {
			bval = preferences.getBoolean(key, defValue);
		}
		return bval;
	}

}
