package com.elnevex.match3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoosterPanel;
import com.elnevex.match3.core.elements.Barrier;
import com.elnevex.match3.core.elements.Devourer;
import com.elnevex.match3.core.elements.Devourer2;
import com.elnevex.match3.core.elements.view.SpineView;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.ui.dialog.FailureDialog;
import com.elnevex.match3.core.ui.dialog.SupplyDialog;
import com.elnevex.match3.core.utils.PlayerDataStore;
import com.google.gson.JsonObject;
import com.lorrolix.common.Callback.CallbackData;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.entity.LevelData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.Player;

/**
 * The rules of the board as GameScreen builds it (GameBoard, GameStage, BoardStage and its controllers), played by
 * touch on the test levels map/level_9NN.bat: their pieces are fixed, new ones are all D, and no chain is long
 * enough, nor are there enough turns, for the random elfin magic.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	@Rule
	public final AppHost app = new AppHost();
	private Player player;
	private Match3Game game;
	private GameBoard board;

	@Before
	public void toTheMenu() throws Exception {
		player = new Player(app);
		game = app.game;
		player.until(() -> game.getScreen() == game.menuScreen);
	}

	/** Opens the level as the level map's play button does, and waits until the board takes input. */
	private void open(int level, BoosterType... boosters) {
		game.gameScreen.setLevel(level);
		game.gameScreen.setBoosters(Arrays.asList(boosters));
		game.setScreenWithLoading(game.gameScreen);
		player.until(() -> game.getScreen() == game.gameScreen && game.gameScreen.levelBoard.inputEnabled);
		board = game.gameScreen.levelBoard;
	}

	/** Frames until the board has taken input for a second on end: the turn and its steps are over. */
	private void settle() {
		int[] quiet = { 0 };
		player.until(() -> (quiet[0] = board.inputEnabled ? quiet[0] + 1 : 0) > 60);
	}

	/** A finger drawn through the centres of the pieces at the cells (column, row, column, row, ...). */
	private void draw(int... cells) {
		float[] points = new float[cells.length];
		for (int i = 0; i < cells.length; i += 2) {
			Vector2 at = screen(board.getTile(cells[i], cells[i + 1]));
			points[i] = at.x;
			points[i + 1] = at.y;
		}
		player.drag(points);
		settle();
	}

	private static Vector2 screen(Actor actor) {
		return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}

	/** The board's pieces, top row first: each piece's code, and the code of its magic after a slash. */
	private String picture() {
		StringBuilder rows = new StringBuilder();
		for (int y = board.boardRows - 1; y >= 0; y--) {
			for (int x = 0; x < board.boardCols; x++) {
				BoardElement piece = board.getTile(x, y);
				rows.append(x == 0 ? "" : " ").append(piece == null ? "." : piece.getElementType().code + (piece.getTopLink() == null ? "" : "/" + piece.getTopLink().getMagicType().code));
			}
			rows.append(y == 0 ? "" : "\n");
		}
		return rows.toString();
	}

	private List<BoardElement> all(Class<?> type) {
		List<BoardElement> found = new ArrayList<BoardElement>();
		for (BoardElement piece : board.mapTiles.values()) {
			if (type.isInstance(piece)) {
				found.add(piece);
			}
		}
		return found;
	}

	@Test
	public void chainsOfThreeSameColourPiecesDiagonalsTooClearAndRefillShorterOnesDoNot() {
		open(901);

		draw(2, 2, 2, 1);
		assertEquals("A B C\nA B C\nA E B", picture());
		assertEquals(5, board.moveCounter.getStars());

		draw(0, 2, 0, 1, 0, 0);
		assertEquals("D B C\nD B C\nD E B", picture());
		assertEquals(4, board.moveCounter.getStars());
		assertEquals(600, board.moveCounter.getMoveCount());

		// B, B and the B one step down to the right: the two C fall into the gap, the E stays
		draw(1, 2, 1, 1, 2, 0);
		assertEquals("D D D\nD D C\nD E C", picture());
		assertEquals(3, board.moveCounter.getStars());
	}

	@Test
	public void lineMagicsClearTheirRowAndTwoLinesMergeIntoACrossAlongTheChain() {
		open(902);

		// the horizontal magic of the first piece goes along to the last, whose row it clears
		draw(0, 3, 1, 3, 2, 4);
		assertEquals("D D D D D\nD D E E E\nE E E E E\nA/b E A E E\nE A/a E E E", picture());

		// a vertical and a horizontal make a cross that the last piece fires: row 1 and column 2
		draw(0, 1, 1, 0, 2, 1);
		assertEquals("D D D D D\nD D D D D\nD D D E E\nE D D E E\nE E D E E", picture());
	}

	@Test
	public void aGridMagicClearsTheSquareAroundAndACrossWithALineMakesABigCross() {
		open(903);

		// the grid magic goes along to the last piece and clears the eight cells around it
		draw(0, 2, 1, 2, 1, 1);
		assertEquals("D D D A/c E\nD D D E A/a\nD D D E A\nE E E E E\nE E E E E", picture());

		// the big cross clears three rows and three columns: rows 1 to 3, columns 3 and 4
		draw(3, 4, 4, 3, 4, 2);
		assertEquals("D D D D D\nD D D D D\nD D D D D\nD D D D D\nE E E D D", picture());
	}

	@Test
	public void aLockTakesAHitABindCountsDownAndBarriersBreakBesideAChain() {
		open(904);
		BoardElement locked = board.getTile(1, 2);
		BoardElement bound = board.getTile(3, 2);
		BoardElement movable = board.getTile(4, 0);
		Barrier underLock = (Barrier) board.getTile(1, 1);
		Barrier twoHits = (Barrier) board.getTile(2, 1);

		draw(1, 2, 2, 2, 3, 2);
		// the seqs layer's A came in where the free A went
		assertEquals("E A A A E\nE J J2 E E\nE E E E E", picture());
		// the lock goes, the piece stays; the bind of 4 counts the chain of 3 off
		assertSame(locked, board.getTile(1, 2));
		assertNull(locked.getActionHandler());
		assertSame(bound, board.getTile(3, 2));
		assertEquals(1, bound.getTapHandler().getBindCount());
		// the barrier of two under the cleared piece took a hit; the one under the lock, none
		assertEquals(1, twoHits.hits);
		assertEquals(1, underLock.hits);
		// the movable bind went to a cell beside it
		assertEquals(1, 4 - movable.getColumn() + movable.getRow());
		assertSame(movable, board.getTile(movable.getColumn(), movable.getRow()));

		draw(1, 2, 2, 2, 3, 2);
		assertEquals("E D D A E\nE D D E E\nE E E E E", picture());
		assertSame(bound, board.getTile(3, 2));
		assertNull(bound.getTapHandler());
	}

	@Test
	public void devourersEatBesideThemAndBreakBesideAChainAGhostHealsAndJumps() {
		open(905);
		BoardElement eaten = board.getTile(2, 0);
		Devourer2 ghost = (Devourer2) board.getTile(3, 1);
		BoardElement devourer = board.getTile(4, 0);

		draw(0, 1, 1, 1, 2, 1);
		// the devourer under the chain is gone; the other one ate a piece beside it
		assertFalse(board.mapTiles.containsValue(eaten));
		List<BoardElement> devourers = all(Devourer.class);
		assertEquals(2, devourers.size());
		devourers.remove(devourer);
		assertEquals(1, Math.abs(devourers.get(0).getColumn() - 4) + devourers.get(0).getRow());
		assertSame(ghost, board.getTile(3, 1));
		assertEquals(1, ghost.hitsLeft);

		// a turn without a hit heals the ghost; the next one it jumps onto another piece
		draw(0, 3, 1, 3, 2, 3);
		assertSame(ghost, board.getTile(3, 1));
		assertEquals(2, ghost.hitsLeft);
		assertEquals(3, all(Devourer.class).size());
		// each frame draws a ghost's skeleton where the ghost stands, the new one from its first frame
		player.drag(Arrays.asList(board.getTile(0, 3), board.getTile(1, 3), board.getTile(2, 3)));
		for (int frame = 0; frame < 120; frame++) {
			player.frame();
			for (BoardElement piece : all(Devourer2.class)) {
				SpineView view = (SpineView) piece.controller;
				assertEquals(view.skeleton.getX() + view.root.getX(), view.root.getWorldX(), 0.01);
			}
		}
		settle();
		assertNotSame(ghost, board.getTile(3, 1));
		assertEquals(Arrays.asList(ghost), all(Devourer2.class));
		assertEquals(4, all(Devourer.class).size());
	}

	@Test
	public void iceBreaksALayerUnderEachClearedPieceTowardsTheGoal() {
		open(906);

		draw(0, 2, 1, 2, 2, 2);
		assertTrue(board.getLayerTile(0, 2, "tiles2").isCrushed());
		assertFalse(board.getLayerTile(0, 2, "tiles").isCrushed());
		assertTrue(board.getLayerTile(1, 2, "tiles").isCrushed());
		assertEquals(2, board.moveCounter.getTargetPair().currCount);

		draw(0, 2, 1, 2, 2, 2);
		assertTrue(board.getLayerTile(0, 2, "tiles").isCrushed());
		assertEquals(3, board.moveCounter.getTargetPair().currCount);
		assertTrue(board.finished);
	}

	@Test
	public void piecesStillLandingWhenTheBoardIsRefilledAgainLandInTheirCells() {
		open(906);

		// the row of E: the pieces above fall a row, the middle one lands 39 frames on; two frames before, a second
		// wave of clearing refills the board again (ResetBonusStep), and the fall is played anew
		player.drag(Arrays.asList(board.getTile(0, 0), board.getTile(1, 0), board.getTile(2, 0)));
		player.until(() -> !board.newTiles.isEmpty());
		for (int frame = 0; frame < 37; frame++) {
			player.frame();
		}
		game.gameScreen.gameController.mainActor.checkAndFill();
		settle();

		assertEquals("A A A\nA A A\nE E E", picture());
		for (BoardElement piece : board.mapTiles.values()) {
			assertEquals(piece.getColumn() * 98, piece.getX(), 0.01);
			assertEquals(piece.getRow() * 98, piece.getY(), 0.01);
		}
	}

	@Test
	public void aWideBoardShowsSevenColumnsAndMovesThemToTheIceOutOfView() {
		open(910);
		// ten columns, seven in view: the right ones first
		assertEquals(3, board.minCol);

		draw(5, 3, 5, 2, 5, 1);
		// no ice left in view: the window goes to the left end, where the rest lies, and its pieces can be drawn
		assertEquals(0, board.minCol);
		draw(0, 3, 0, 2, 0, 1);
		assertEquals(6, board.moveCounter.getTargetPair().currCount);
	}

	@Test
	public void aBoosterFilledByItsColourClearsTheRowOfThePieceChosen() {
		open(907, BoosterType.eleA);
		BoosterPanel.BoosterSlot slot = game.gameScreen.gameController.bottomBar.getView("A");

		draw(0, 3, 1, 3, 2, 3);
		player.until(slot::isComplete);
		player.tap(slot);
		Actor dialog = game.gameScreen.gameController.stage.getActors().peek();
		player.until(() -> !dialog.hasActions());
		player.tap(board.getTile(2, 0));
		player.tap(dialog.getStage().getRoot().findActor("yes"));
		player.until(() -> !board.inputEnabled);
		settle();

		assertEquals("D D D D\nD D D E\nE E E E\nE E E E", picture());
		assertFalse(slot.isComplete());
		assertEquals(4, board.moveCounter.getStars());
	}

	@Test
	public void aWinIsSavedWithStarsByTheScoreThresholdsAndSentToTheBackendWhenSignedIn() throws Exception {
		List<CallbackData> signedIn = new ArrayList<CallbackData>();
		SocializeRegistry.callback = signedIn::add;
		SocializeRegistry.session.login();
		player.until(() -> !signedIn.isEmpty());
		open(908);

		// four pieces score 850: the goal of 700 with the last move, and the two stars from 850 on
		draw(0, 1, 1, 1, 2, 1, 3, 1);
		player.until(() -> game.gameScreen.gameController.stage.getRoot().findActor("next") != null);

		assertTrue(board.finished);
		LevelData saved = PlayerDataStore.getInstance().getLevelData(908);
		assertEquals(850, (int) saved.getScore());
		assertEquals(2, (int) saved.getStarNum());
		assertEquals(908, (int) PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel());
		player.until(() -> app.backend.rows("users").get(0).get("passLevel").getAsInt() == 908);
		JsonObject row = app.backend.rows("users").get(0);
		assertEquals(850, row.get("score").getAsInt());

		// a piece landing late ends a chain once more: the level stays won, no failure over the success
		game.gameScreen.gameController.mainActor.gemListener.onElementLanded(board.getTile(0, 0));
		assertFalse(game.gameScreen.gameController.stage.getActors().peek() instanceof FailureDialog);
	}

	@Test
	public void runningOutOfMovesShortOfTheGoalOffersMovesAndSavesNothing() {
		open(908);

		draw(0, 1, 1, 1, 2, 1);
		player.until(() -> board.cascading);

		assertEquals(0, board.moveCounter.getStars());
		assertFalse(board.finished);
		assertTrue(game.gameScreen.gameController.stage.getActors().peek() instanceof SupplyDialog);
		assertNull(PlayerDataStore.getInstance().getLevelData(908));
		// a piece landing late leaves the offer of moves up, with no failure before the player declines
		game.gameScreen.gameController.mainActor.gemListener.onElementLanded(board.getTile(0, 0));
		assertTrue(game.gameScreen.gameController.stage.getActors().peek() instanceof SupplyDialog);
		assertEquals(0, (int) PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel());
	}
}
