/*
 * Drives the game the way a player would, from the menu through the level map into a level, then
 * plays that level until the board reports it finished. It then checks the win dialog, the saved
 * pass level and stars, and the move on to level 2. Before acting, each step polls a condition
 * with player.until, because screens and dialogs arrive through animations. dialogOf lifts a found
 * button up to the dialog that holds it, so the test can wait on that dialog's actions and find
 * its other actors.
 */
package com.elnevex.match3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.ui.dialog.PassConditionDialog;
import com.elnevex.match3.core.ui.dialog.SuccessDialog;
import com.elnevex.match3.core.utils.PlayerDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.AppHost;
import host.Player;

@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
	@Rule
	public final AppHost app = new AppHost();
	private Player player;

	@Test
	public void levelOneIsOpenedFromTheMapAndWon() throws Exception {
		player = new Player(app);
		Match3Game game = app.game;
		player.until(() -> game.getScreen() == game.menuScreen);
		player.run("tap play");
		// the map's header comes in a second after the map; a level tapped before has no header to slide out
		player.until(() -> game.getScreen() == game.levelScreen && game.levelScreen.headerBar != null);
		// The last entry of levelButtons opens level 1 here, as the pass level of 1 and the stars
		// saved for level 1 bear out after the win.
		player.tap(game.levelScreen.levelButtons.get(game.levelScreen.levelButtons.size() - 1));
		player.until(() -> game.levelScreen.findActor2("play") != null);
		Group goal = dialogOf(game.levelScreen.findActor2("play"), PassConditionDialog.class);
		// The goal dialog animates in, so the test waits until it has no actions left before
		// tapping its play button.
		player.until(() -> !goal.hasActions());
		player.tap(goal.findActor("play"));
		player.until(() -> game.getScreen() == game.gameScreen && game.gameScreen.levelBoard.inputEnabled);

		GameBoard board = game.gameScreen.levelBoard;
		// the tutorial's chain: three A in row 2 of the level's first board
		player.drag(Arrays.asList(board.getTile(1, 2), board.getTile(2, 2), board.getTile(3, 2)));
		while (!board.finished) {
			player.until(() -> board.inputEnabled || board.finished);
			if (!board.finished) {
				// Each later move drags whatever match matchFinder finds across the whole board,
				// columns 0 to boardCols and rows 0 to boardRows, after input is enabled again.
				player.drag(game.gameScreen.gameController.mainActor.matchFinder.findMatches(board.mapTiles, 0, board.boardCols, 0, board.boardRows));
			}
		}
		player.until(() -> game.gameScreen.findActor2("next") != null);
		Group success = dialogOf(game.gameScreen.findActor2("next"), SuccessDialog.class);
		player.until(() -> success.findActor("star1").isVisible());
		int stars = board.moveCounter.getCollected();
		assertTrue(board.moveCounter.getTargetPair().currCount >= 3000 && stars >= 1);
		// The coins label shows the star count as text, so a level won with 2 stars must show "2".
		assertEquals("" + stars, ((Label) success.findActor("myCoins")).getText().toString());
		assertEquals(1, (int) PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel());
		assertEquals(stars, (int) PlayerDataStore.getInstance().getLevelData(1).getStarNum());

		// next answers once the coins have landed; then the map opens level 2
		player.until(() -> {
			// The tap is retried on each poll while the dialog is still on stage and idle; once it
			// leaves the stage the guard stops further taps.
			if (success.getStage() != null && !success.hasActions()) {
				player.tap(success.findActor("next"));
			}
			return game.getScreen() == game.levelScreen && game.levelScreen.findActor2("play") != null;
		});
		Group next = dialogOf(game.levelScreen.findActor2("play"), PassConditionDialog.class);
		assertEquals("Level 2", ((Label) next.findActor("levelLabel")).getText().toString());
	}

	/**
	 * Walks up the parents until one is of the given type; the actor must lie inside such a
	 * dialog, or the walk reaches null and getParent throws NullPointerException.
	 */
	private static Group dialogOf(Actor actor, Class<?> type) {
		Group group = actor.getParent();
		while (!type.isInstance(group)) {
			group = group.getParent();
		}
		return group;
	}
}
