/*
 * Follows the player's path through the screens with scripted Player commands such as "tap play"
 * and "wait 3". At each stop, assertShown checks that the screen is current, that its phase is
 * loaded and that its named actors exist. Leaderboard rows are added to the backend after the feed
 * screen is left and before the leaderboard is opened, so that screen has two users to list. The
 * game screen is checked last by counting board pieces in its stage.
 */
package com.elnevex.match3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.XmlReader;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.BoardElement;
import com.lorrolix.common.scene2d.ui.screens.BaseScreen;
import com.lorrolix.common.utils.PhaseResourceLoader;
import com.lorrolix.common.utils.ResourceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Player;

/**
 * The start as the player makes it, from MainActivity's logo to a level's board: each screen is shown, its phase of
 * resources.xml is loaded and its key actors are there.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public final AppHost app = new AppHost();
	private Match3Game game;

	@Test
	public void eachScreenOnThePlayersWayLoadsWhatItNames() throws Exception {
		Player player = new Player(app);
		game = app.game;

		assertShown(game.logoScreen);
		// The logo screen's first stage child must be the logo image.
		assertTrue("logo image", game.logoScreen.getStage().getRoot().getChild(0) instanceof Image);
		player.run("wait 1");
		// The logo and loading phases are checked here, after their waits, because assertShown
		// skips them.
		assertLoaded("logoScreen");

		assertShown(game.loadingScreen, "loadingGroup");
		player.run("wait 6");
		assertLoaded("loadingScreen");

		assertShown(game.menuScreen, "connect", "play", "share", "rate", "loading");
		player.run("tap play");
		player.run("wait 3");

		assertShown(game.levelScreen, "scrollGroup", "mapGroup", "levelGroup", "buttonGroup", "home", "leaderboard", "lotteryGroup");
		player.run("tap home");
		player.run("wait 3");

		assertShown(game.feedScreen, "buttonGroup", "roleGroup", "mapGroup", "forestGroup", "skyGroup", "leafGroup", "back", "play",
				"roleGroupA", "roleGroupB", "roleGroupC", "roleGroupD", "roleGroupE");
		player.run("tap back");
		player.run("wait 3");
		String head = "\"headPicUrl\":\"" + app.url + "/images/head.png\"";
		// Both users share one head image URL served by the test host, so each row can fetch a
		// picture.
		app.backend.addRows("users", "[{\"displayName\":\"Ann\",\"passLevel\":12,\"score\":900,\"channalUserId\":\"ann\"," + head + "},{\"displayName\":\"Bo\",\"passLevel\":3,\"score\":80,\"channalUserId\":\"bo\"," + head + "}]");
		player.run("tap leaderboard");
		player.run("wait 3");

		assertShown(game.leaderboardScreen, "contentGroup", "myInfoGroup", "close", "login", "loadingMore", "loading", "title");
		assertEquals("leaderboard rows", 2, game.leaderboardScreen.rowTable.getChildren().size);
		// With two users, the first row is drawn as a TopRankRow rather than a plain row.
		assertTrue(game.leaderboardScreen.rowTable.getChildren().get(0) instanceof LeaderboardScreen.TopRankRow);
		player.run("tap close");
		player.run("wait 3");

		// The last level button is tapped directly, because the script's "tap" command finds
		// actors by name and these buttons are reached through levelButtons.
		player.tap(game.levelScreen.levelButtons.get(game.levelScreen.levelButtons.size() - 1));
		player.run("wait 1");
		player.run("tap play");
		player.run("wait 3");
		assertShown(game.gameScreen, "targetsGroup", "moveLabel", "scoreLabel", "menu");
		assertTrue("board pieces", pieces(game.gameScreen.getStage().getRoot()) > 0);
	}

	/**
	 * Counts BoardElement actors anywhere under the given actor; a BoardElement that is also a
	 * Group counts itself plus every element among its children.
	 */
	private static int pieces(Actor actor) {
		int pieces = actor instanceof BoardElement ? 1 : 0;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				pieces += pieces(child);
			}
		}
		return pieces;
	}

	/** The screen is the current one, its phase of resources.xml is loaded and it holds the named actors. */
	private void assertShown(Screen screen, String... actors) {
		assertSame(screen, game.getScreen());
		// screenNames maps each screen to the phase name it uses in resources.xml.
		String phase = game.screenNames.get(screen);
		if (screen != game.logoScreen && screen != game.loadingScreen) {
			assertLoaded(phase);
		}
		for (String name : actors) {
			assertNotNull(phase + " " + name, ((BaseScreen) screen).findActor2(name));
		}
	}

	/**
	 * Parses resources.xml and, for the phase element with the given name, requires every child's
	 * path to be the start of at least one asset name in the AssetManager. A name that matches no
	 * phase element therefore checks nothing.
	 */
	private static void assertLoaded(String phase) {
		AssetManager assets = ResourceLoader.getInstance().getAssetManager();
		for (XmlReader.Element phases : new XmlReader().parse(Gdx.files.internal(PhaseResourceLoader.resourcesFileName)).getChildrenByName("phase")) {
			// The name test sits in the loop condition, so the body runs only for the matching
			// phase.
			for (int i = 0; phases.getAttribute("name").equals(phase) && i < phases.getChildCount(); i++) {
				String path = phases.getChild(i).getAttribute("path");
				boolean loaded = false;
				for (String name : assets.getAssetNames()) {
					// A prefix match, so a path counts as loaded when any loaded asset name begins
					// with it.
					loaded |= name.startsWith(path);
				}
				assertTrue(phase + " " + path, loaded);
			}
		}
	}
}
