/*
 * Runs auto-play on test level 908 from the menu screen and checks the single result the recorder
 * stores. Expected values are a moves count of 1, a score of 850 and a reason of "success".
 */
package com.elnevex.match3.autoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnevex.match3.Match3Game;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.Player;

@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {
	@Rule
	public final AppHost app = new AppHost();
	private Player player;

	@After
	public void stopAutoPlay() {
		// The flag is static, so clearing it keeps later tests in the same run from starting in
		// auto-play.
		AutoPlayConfig.autoPlaying = false;
	}

	/** map/level_908.bat: one move; the longest chain, the row of four A, reaches its goal of 700. */
	@Test
	public void autoPlayDrawsTheLongestChainAndRecordsTheLevelsResult() throws Exception {
		player = new Player(app);
		Match3Game game = app.game;
		player.until(() -> game.getScreen() == game.menuScreen);

		AutoPlayConfig.start("test", Arrays.asList(908));
		player.until(() -> AutoPlayConfig.resultRecorder.loadAllResults().size() > 0);

		List<AutoPlayResult> results = AutoPlayConfig.resultRecorder.loadAllResults();
		assertEquals(1, results.size());
		AutoPlayResult result = results.get(0);
		assertEquals(908, result.levelNumber);
		assertEquals(1, result.moves);
		// The result is 850, not the goal of 700: the row of four scores 850.
		assertEquals(850, result.score);
		assertTrue(result.success);
		assertEquals("success", result.reason);
	}
}
