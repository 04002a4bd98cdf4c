/*
 * Checks that online config values are fetched into a preferences cache and then served from it.
 * The value served depends on LorroLix.platform: android reads enValue and ios reads iosValue. The
 * first test runs the game until the key is cached, stops the backend, and reads both platform
 * values. The second plants a cache entry stamped more than a day old and waits until the fresh
 * backend value replaces it.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigUtilTest {
	@Rule
	public final AppHost host = new AppHost();
	Preferences cache;

	@Before
	public void start() throws Exception {
		host.backend.addRows("onlineConfig", "[{\"name\":\"SHARE_CONTENT\",\"enValue\":\"Play!\",\"zhValue\":\"Zh\",\"desc\":\"d\",\"iosValue\":\"Play on iOS\"}]");
		cache = Gdx.app.getPreferences(GameConstants.assetPrefix + "_onlineConfig");
	}

	@Test
	public void onlineConfigIsFetchedWhileTheGameLoadsThenServedFromTheCache() throws Exception {
		host.play(() -> cache.contains("SHARE_CONTENT"));
		// With the backend stopped, the reads below can only come from the cache.
		host.backend.stop();

		assertEquals("Play!", OnlineConfigUtil.getValue("SHARE_CONTENT"));
		LorroLix.platform = LorroLix.Platform.ios;
		try {
			assertEquals("Play on iOS", OnlineConfigUtil.getValue("SHARE_CONTENT"));
		} finally {
			// LorroLix.platform is a shared field, so it is reset even if the assertion fails.
			LorroLix.platform = LorroLix.Platform.android;
		}
	}

	@Test
	public void aCacheOlderThanADayIsFetchedAgain() throws Exception {
		// Writes a cached entry in the same pipe-joined form, holding Old values.
		cache.putString("SHARE_CONTENT", "o1|SHARE_CONTENT|Old|Old|d|Old");
		// Stamped one day and one second ago, just past the age at which the cache is fetched
		// again.
		cache.putLong("LAST_TIME", System.currentTimeMillis() - GameConstants.oneDayMillis - 1000);
		cache.flush();

		host.play(() -> "Play!".equals(OnlineConfigUtil.getValue("SHARE_CONTENT")));
	}
}
