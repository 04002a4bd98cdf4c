/*
 * Writes an int, a long, a string and a boolean through PreferenceUtils, with
 * GameConstants.notificationsEnabled first true and then false, each time into its own preferences
 * file. It reads every value back from a freshly obtained Preferences and checks that a missing
 * key yields the default. The flag is reset to true in finally.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GdxHost;
import host.GdxTestActivity;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

	@Test
	public void valuesWrittenReadBackInBothStoredForms() {
		new GdxHost(GdxTestActivity.class);
		try {
			for (boolean encoded : new boolean[] { true, false }) {
				GameConstants.notificationsEnabled = encoded;
				// Each flag value gets its own file name, test_true or test_false, so the two
				// passes do not share stored values.
				Preferences written = Gdx.app.getPreferences("test_" + encoded);
				PreferenceUtils.putInt(written, "int", 42);
				// 1L << 40 is 1099511627776, beyond the int range, so a long stored in a narrower
				// form would not read back equal.
				PreferenceUtils.putLong(written, "long", 1L << 40);
				PreferenceUtils.putString(written, "string", "a|b");
				PreferenceUtils.putBoolean(written, "boolean", true, true);

				Preferences read = Gdx.app.getPreferences("test_" + encoded);
				assertEquals(42, PreferenceUtils.getInt(read, "int", 0));
				assertEquals(1L << 40, (long) PreferenceUtils.getLong(read, "long", 0));
				assertEquals("a|b", PreferenceUtils.getString(read, "string", null));
				assertTrue(PreferenceUtils.getBoolean(read, "boolean", false));
				// "missing" was never written, so the default 7 comes back.
				assertEquals(7, PreferenceUtils.getInt(read, "missing", 7));
			}
		} finally {
			GameConstants.notificationsEnabled = true;
		}
	}
}
