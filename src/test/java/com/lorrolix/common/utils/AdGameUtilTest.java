/*
 * Checks which recommended games AdGameUtil keeps. One package is marked installed through
 * Robolectric's package manager shadow, and five adGame rows are seeded that differ in install,
 * state, platform and type. The first ask finds no cache, returns null and starts a fetch. The
 * test waits until the cache holds LAST_TIME, then checks the kept rows and the remind game served
 * from the cache.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AdGameUtilTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void recommendedGamesAreThisPlatformsLiveOnesNotInstalled() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.installed.game";
		// The shadow package manager now reports com.installed.game as present, which is how a2
		// gets excluded.
		shadowOf(host.activity.getPackageManager()).installPackage(installed);
		host.backend.addRows("adGame", "[{\"objectId\":\"a1\",\"packageName\":\"com.new.game\",\"type\":\"remind\",\"chance\":1,\"state\":1,\"platform\":\"android\"},"
				+ "{\"objectId\":\"a2\",\"packageName\":\"com.installed.game\",\"type\":\"remind\",\"chance\":1,\"state\":1,\"platform\":\"android\"},"
				+ "{\"objectId\":\"a3\",\"packageName\":\"com.off.game\",\"type\":\"remind\",\"chance\":1,\"state\":0,\"platform\":\"android\"},"
				+ "{\"objectId\":\"a4\",\"packageName\":\"com.ios.game\",\"type\":\"remind\",\"chance\":1,\"state\":1,\"platform\":\"ios\"},"
				+ "{\"objectId\":\"a5\",\"packageName\":\"com.icon.game\",\"type\":\"icon\",\"chance\":1,\"state\":1,\"platform\":\"android\"}]");
		Preferences cache = Gdx.app.getPreferences(GameConstants.assetPrefix + "_gameAd");

		// the first ask finds no cache and fetches
		assertNull(AdGameUtil.getRandomRemindAdGame());
		host.await(() -> cache.contains("LAST_TIME"));

		// a2 is dropped as installed, a3 for state 0 and a4 for the ios platform; a5 is kept
		// although its type is icon.
		assertEquals(new HashSet<String>(Arrays.asList("a1", "a5", "LAST_TIME")), cache.get().keySet());
		// a1 is the only cached row of type remind, so the second ask returns its package.
		assertEquals("com.new.game", AdGameUtil.getRandomRemindAdGame().getPackageName());
	}
}
