/*
 * Robolectric tests that start each game at its menu and play it as a user would, through a Player
 * that runs named commands, taps actors, drags chains and waits on conditions frame by frame. The
 * tests assert on the dialog that comes up, the PlayerDataStore singleton, the backend rows and
 * the intents recorded for the activity. The fields are set in start() before every test and
 * shared by the helpers at the end of the class. Most of those helpers are waits. shown() waits
 * until a dialog has finished its entry actions, play() waits until a board takes input, and
 * onTheMap() waits for the map header to slide in. chain() asks the game's own match finder for a
 * legal move.
 */
package com.elnevex.match3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoosterPanel;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.ui.dialog.BuyCoinDialog;
import com.elnevex.match3.core.ui.dialog.BuyHeartDialog;
import com.elnevex.match3.core.ui.dialog.DisplayAdDialog;
import com.elnevex.match3.core.ui.dialog.ExitDialog;
import com.elnevex.match3.core.ui.dialog.FailureDialog;
import com.elnevex.match3.core.ui.dialog.HelpDialog;
import com.elnevex.match3.core.ui.dialog.LotteryDialog;
import com.elnevex.match3.core.ui.dialog.PassConditionDialog;
import com.elnevex.match3.core.ui.dialog.PauseDialog;
import com.elnevex.match3.core.ui.dialog.ProfileDialog;
import com.elnevex.match3.core.ui.dialog.RateDialog;
import com.elnevex.match3.core.ui.dialog.SuccessDialog;
import com.elnevex.match3.core.ui.dialog.SupplyDialog;
import com.elnevex.match3.core.ui.hud.BoosterConfirmDialog;
import com.elnevex.match3.core.ui.recommend.AdRemindButton;
import com.elnevex.match3.core.utils.PlayerDataStore;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.utils.PreferenceUtils;
import com.lorrolix.common.utils.ResourceLoader;
import com.lorrolix.common.utils.SoundManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.AppHost;
import host.Player;

/**
 * The dialogs of the menu, the map and a level, each opened where the game opens it and answered through its
 * buttons as the player presses them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * Supplies the game, the activity and the fake backend that each test reaches through app.
	 */
	@Rule
	public final AppHost app = new AppHost();
	private Player player;
	private Match3Game game;
	private PlayerDataStore store;

	@Before
	public void start() throws Exception {
		player = new Player(app);
		game = app.game;
		store = PlayerDataStore.getInstance();
		// Every test starts from the menu screen, so the first step can be a menu command such as
		// "tap play".
		player.until(() -> game.getScreen() == game.menuScreen);
	}

	@Test
	public void backOnTheMenuAsksBeforeTheAppCloses() {
		player.run("back");
		ExitDialog exit = shown(ExitDialog.class);
		player.tap(exit.findActor("more"));
		// The "more" button starts a view intent, and Robolectric's shadow records it instead of
		// launching anything.
		Intent page = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/developer"));
		player.tap(exit.findActor("cancel"));
		player.until(() -> exit.getStage() == null);
		assertFalse(app.activity.isFinishing());

		// Sends back at most three times and stops as soon as an ExitDialog is found, so the test
		// does not rely on an exact number of presses.
		for (int back = 0; back < 3 && find(ExitDialog.class) == null; back++) {
			player.run("back");
		}
		// Only the "ok" button marks the activity as finishing; "cancel" above left it running.
		player.tap(shown(ExitDialog.class).findActor("ok"));
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void theMapsRecommendedGameShowsWithItsPicturesAndDownloadOpensItsStorePage() {
		// The map is entered, left for the menu and entered again, and the recommend button is
		// checked on this second visit.
		toMap();
		player.run("back");
		player.until(() -> game.getScreen() == game.menuScreen);
		toMap();
		AdRemindButton button = find(AdRemindButton.class);
		player.until(button::isVisible);
		player.tap(button);
		DisplayAdDialog dialog = shown(DisplayAdDialog.class);
		// The last child of imageGroup must be a RemoteImage whose picture is already cached by
		// the time the dialog has settled.
		assertTrue(((RemoteImage) ((Group) dialog.findActor("imageGroup")).getChildren().peek()).isCached());
		player.tap(dialog.findActor("download"));
		assertTrue(shadowOf(app.activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example."));
	}

	@Test
	public void theMapsSettingsSwitchMusicAndSoundAndLeaveForTheMenu() {
		toMap();
		Music music = ResourceLoader.getInstance().get("music.level.bg", Music.class);
		Preferences settings = Gdx.app.getPreferences(GameConstants.assetPrefix + "_gameSetting");
		assertTrue(music.isPlaying());
		player.run("tap menu");
		player.run("wait 1");
		player.run("tap musicOn");
		// assertFalse on an OR means both values are false: the music has stopped and the saved
		// flag is off. The default of true means a missing key would count as on.
		assertFalse(music.isPlaying() || PreferenceUtils.getBoolean(settings, GameConstants.musicOnKey, true));
		player.run("tap musicOff");
		assertTrue(music.isPlaying() && PreferenceUtils.getBoolean(settings, GameConstants.musicOnKey, true));
		player.run("tap soundOn");
		assertFalse(SoundManager.soundEnabled || PreferenceUtils.getBoolean(settings, GameConstants.soundOnKey, true));
		player.run("tap soundOff");
		// Sound is checked the same way, through the static SoundManager flag and the saved
		// preference.
		assertTrue(SoundManager.soundEnabled && PreferenceUtils.getBoolean(settings, GameConstants.soundOnKey, true));
		player.run("tap exit");
		player.until(() -> game.getScreen() == game.menuScreen);
	}

	@Test
	public void heartsAreBoughtForFiveCoinsEachUpToFiveLives() {
		// The test starts with 2 lives, 12 coins and the last lost life stamped at the current
		// time.
		store.setLives(2);
		store.setLastLostLifeTime(System.currentTimeMillis());
		store.setCoins(12);
		toMap();
		player.run("tap addLives");
		BuyHeartDialog hearts = shown(BuyHeartDialog.class);
		// The first two incr taps raise the count to 2. The third would make 2 + 3 = 5 lives, so
		// it shows the "full" message, and decr brings the count back to 2. Buying then costs 2 ×
		// 5 = 10 coins, leaving 12 − 10 = 2, and lives rise from 2 to 4.
		for (String button : new String[] { "incr", "incr", "incr", "decr" }) {
			player.tap(hearts.findActor(button));
		}
		// the third incr says the lives are full, and the text goes with its background's texture
		Label full = (Label) hearts.getChildren().peek();
		assertEquals("Full lives is 5.", full.getText().toString());
		player.until(() -> full.getStage() == null);
		// A texture handle of 0 shows that the background texture was disposed when the label left
		// the stage.
		assertEquals(0, ((TextureRegionDrawable) full.getStyle().background).getRegion().getTexture().getTextureObjectHandle());
		assertEquals("2", ((Label) hearts.findActor("numLabel")).getText().toString());
		player.tap(hearts.findActor("buy"));
		player.until(() -> hearts.getStage() == null);
		assertEquals(2, store.getCoins());
		assertEquals(4, store.getLives());
	}

	@Test
	public void coinsBoughtButNotPaidForAreNotGiven() {
		store.setCoins(7);
		toMap();
		player.run("tap addCoins");
		BuyCoinDialog coins = shown(BuyCoinDialog.class);
		player.tap(coins.findActor("buy"));
		// With no completed payment the dialog reports the failure, and the balance stays at 7.
		player.until(() -> says(coins, "Buy Failure!"));
		assertEquals(7, store.getCoins());
		player.tap(coins.findActor("close"));
		player.until(() -> coins.getStage() == null);
	}

	@Test
	public void theLotteryCreditsTheCoinsOfTheCardDrawn() {
		toMap();
		player.run("tap lotteryGroup");
		LotteryDialog lottery = shown(LotteryDialog.class);
		LotteryDialog.LotteryItem card = find(LotteryDialog.LotteryItem.class);
		player.tap(card);
		// The card's value is read after the tap. The wait compares the balance with that value
		// alone, so it relies on the balance starting at zero.
		int value = Integer.parseInt(((Label) card.findActor("numLabel")).getText().toString());
		player.until(() -> store.getCoins() == value);
		assertTrue(store.getLastLotteryTime() > 0);
		player.tap(lottery.findActor("close"));
		player.until(() -> lottery.getStage() == null);
	}

	@Test
	public void theMapsVideoButtonCreditsACoinForAnAdWatched() {
		toMap();
		player.tap(game.levelScreen.watchAdButton);
		// One watched ad takes the balance from zero to 1.
		player.until(() -> store.getCoins() == 1);
	}

	@Test
	public void theProfileShowsTheRankSharesASmallScreenshotLogsOutAndIn() {
		// Two users are seeded in the backend before "connect" signs in, so the profile has
		// ranking data to show.
		app.backend.addRows("users", "[{\"channalUserId\":\"a\",\"passLevel\":9,\"score\":900},{\"channalUserId\":\"b\",\"passLevel\":2,\"score\":50}]");
		player.run("tap connect");
		player.until(this::onTheMap);
		player.run("tap menu");
		player.run("wait 1");
		player.run("tap profile");
		ProfileDialog profile = shown(ProfileDialog.class);
		// The profile is awaited until any label under it reads "3".
		player.until(() -> says(profile, "3"));
		player.tap(profile.findActor("share"));
		// The share button writes a screenshot into external storage. Exactly one matching file
		// must exist, and it must decode to a height of 80 pixels.
		File[] shared = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("screenShot") && name.endsWith(".jpg"));
		assertEquals(1, shared.length);
		assertEquals(80, BitmapFactory.decodeFile(shared[0].getPath()).getHeight());
		player.tap(profile.findActor("logout"));
		player.until(() -> game.getScreen() == game.menuScreen);
		assertFalse(SocializeRegistry.session.isLoggedIn());

		toMap();
		player.run("tap menu");
		player.run("wait 1");
		player.run("tap profile");
		// Signing in again from the profile returns to the level map with a logged-in session.
		player.tap(shown(ProfileDialog.class).findActor("loginWithFacebook"));
		player.until(() -> game.getScreen() == game.levelScreen && SocializeRegistry.session.isLoggedIn());
	}

	@Test
	public void aFifteenthLevelAsksForARatingAndRateOpensTheStorePage() {
		// Level 15 is opened straight through the loading screen, not from the map, and the
		// RateDialog comes up on its own.
		game.gameScreen.setLevel(15);
		game.setScreenWithLoading(game.gameScreen);
		player.tap(shown(RateDialog.class).findActor("rate"));
		player.until(() -> find(RateDialog.class) == null);
		assertEquals("market://details?id=com.lorrolix.chickenfruitline", shadowOf(app.activity).getNextStartedActivity().getDataString());
		assertEquals(1, store.loadGameState().getStars());
	}

	@Test
	public void theLevelIntroClosesAndPauseResumesOrQuitsToTheMap() {
		// With levels 1 and 2 passed, level 3's button opens its goal dialog.
		passLevels(2);
		GameBoard board = play(3);
		HelpDialog intro = shown(HelpDialog.class);
		player.tap(intro.findActor("close"));
		player.until(() -> intro.getStage() == null);

		player.run("tap menu");
		player.run("wait 1");
		player.run("tap exit");
		PauseDialog pause = shown(PauseDialog.class);
		player.tap(pause.findActor("resume"));
		player.until(() -> pause.getStage() == null);
		player.drag(chain(board).subList(0, 3));
		// After one three-piece chain, the board's move counter must read 19 and the board must
		// take input again before pause is opened a second time.
		player.until(() -> board.moveCounter.getStars() == 19 && board.inputEnabled);
		player.run("tap menu");
		player.run("wait 1");
		player.run("tap exit");
		player.tap(shown(PauseDialog.class).findActor("quit"));
		player.until(() -> game.getScreen() == game.levelScreen);
	}

	@Test
	public void aWinShowsItsStarsAndCreditsItsCoins() {
		passLevels(9);
		GameBoard board = play(10);
		// The test plays at most 20 moves. Each move first waits for input or for the end of the
		// level, because the win can come during a cascade.
		for (int move = 0; move < 20 && !board.finished; move++) {
			player.until(() -> board.inputEnabled || board.finished);
			if (!board.finished) {
				player.drag(chain(board));
			}
		}
		SuccessDialog success = shown(SuccessDialog.class);
		int stars = store.getLevelData(10).getStarNum();
		// A win credits one coin per star. Starting from zero, the balance equals the saved star
		// count, and the dialog must also stop animating.
		player.until(() -> store.getCoins() == stars && !busy(success));
		for (int star = 1; star <= 3; star++) {
			// Star k is visible exactly when k is at most the number of stars earned, for example
			// stars 1 and 2 but not 3 for a two-star win.
			assertEquals(star <= stars, success.findActor("star" + star).isVisible());
		}
		player.tap(success.findActor("close"));
		player.until(() -> game.getScreen() == game.levelScreen);
	}

	@Test
	public void outOfMovesMoreMovesForAnAdOrThreeCoinsOrTheLoss() {
		passLevels(6);
		// 4 coins pay for one purchase of moves at three coins, leaving 1.
		store.setCoins(4);
		GameBoard board = play(7);
		player.tap(shown(HelpDialog.class).findActor("close"));

		SupplyDialog supply = runOutOfMoves(board);
		player.tap(supply.findActor("watchAdBtn"));
		// The ad's moves set the counter to 3. The coin purchase below then sets it to 5.
		player.until(() -> supply.getStage() == null && board.moveCounter.getStars() == 3);

		SupplyDialog supply2 = runOutOfMoves(board);
		player.tap(supply2.findActor("buyBtn"));
		player.until(() -> supply2.getStage() == null && board.moveCounter.getStars() == 5);
		assertEquals(1, store.getCoins());

		// Closing the third offer without buying brings the FailureDialog, labelled with the
		// level's number.
		player.tap(runOutOfMoves(board).findActor("close"));
		assertEquals("Level 7", ((Label) shown(FailureDialog.class).findActor("levelLabel")).getText().toString());
	}

	@Test
	public void aLossIsRetriedOrLeftForTheMap() {
		passLevels(3);
		GameBoard board = play(4);
		player.tap(runOutOfMoves(board).findActor("close"));
		FailureDialog failure = shown(FailureDialog.class);
		// Retry replaces the failure with level 4's goal dialog, and Play there spends one life.
		player.tap(failure.findActor("retry"));
		PassConditionDialog again = shown(PassConditionDialog.class);
		assertNull(failure.getStage());
		assertEquals("Level 4", ((Label) again.findActor("levelLabel")).getText().toString());
		int lives = store.getLives();
		player.tap(again.findActor("play"));
		// The wait is for a new board instance, not just for input, because the old board also
		// took input.
		player.until(() -> game.gameScreen.levelBoard != board && game.gameScreen.levelBoard.inputEnabled);
		assertEquals(lives - 1, store.getLives());

		GameBoard board2 = game.gameScreen.levelBoard;
		player.tap(runOutOfMoves(board2).findActor("close"));
		player.tap(shown(FailureDialog.class).findActor("close"));
		player.until(() -> game.getScreen() == game.levelScreen);
	}

	@Test
	public void aFullBoosterIsUsedOnlyWhenConfirmed() {
		passLevels(4);
		// Level 4 is played with the roleGroupA card chosen in its goal dialog, which puts a
		// booster in the first slot.
		GameBoard board = play(4, "roleGroupA");
		BoosterPanel.BoosterSlot slot = game.gameScreen.gameController.bottomBar.boosterViews.get(0);
		// Whole chains are played, at most 20 of them, until the booster slot is full.
		for (int move = 0; move < 20 && !slot.isComplete(); move++) {
			player.until(() -> board.inputEnabled);
			player.drag(chain(board));
		}
		player.until(() -> board.inputEnabled);
		player.tap(slot);
		// Answering no clears both the dialog and the chosen target, and leaves the slot full.
		player.tap(shown(BoosterConfirmDialog.class).findActor("no"));
		assertNull(find(BoosterConfirmDialog.class));
		assertNull(board.activeBooster);
		assertNull(board.selectedTile);
		assertTrue(slot.isComplete());

		player.tap(slot);
		// The slot tap itself chooses the target piece before the dialog asks for confirmation.
		BoardElement target = board.selectedTile;
		assertNotNull(target);
		player.tap(shown(BoosterConfirmDialog.class).findActor("yes"));
		// The booster is used only on yes, which removes the chosen piece from the stage and
		// empties the slot.
		player.until(() -> target.getStage() == null);
		assertFalse(slot.isComplete());
	}

	@Test
	public void aLevelTappedAsTheMapComesInOpensItsGoalAndPlayTappedAsTheGoalComesInOpensItsBoard() {
		player.run("tap play");
		// The wait lasts until level one's button has scrolled above the bottom edge of the stage,
		// so the tap lands while the map is still coming in.
		player.until(() -> game.getScreen() == game.levelScreen && levelOne().localToStageCoordinates(new Vector2()).y > 0);
		player.run("wait 0.1");
		player.tap(levelOne());
		player.run("wait 1");
		player.tap(find(PassConditionDialog.class).findActor("close"));
		player.until(this::onTheMap);

		player.run("wait 0.1");
		player.tap(levelOne());
		player.tap(find(PassConditionDialog.class).findActor("play"));
		player.until(() -> game.getScreen() == game.gameScreen);
	}

	@Test
	public void aLevelWithoutAFileBringsTheMapsButtonsBack() {
		passLevels(15);
		toMap();
		// With levels up to 15 passed, size − 16 is level 16's button. The test expects the map's
		// buttons to return after a level that has no file.
		player.tap(game.levelScreen.levelButtons.get(game.levelScreen.levelButtons.size() - 16));
		player.run("wait 1");
		player.until(this::onTheMap);
	}

	private Actor levelOne() {
		return game.levelScreen.levelButtons.get(game.levelScreen.levelButtons.size() - 1);
	}

	private void toMap() {
		player.run("tap play");
		player.until(this::onTheMap);
	}

	/** Whether the map shows, its header and buttons slid in. */
	private boolean onTheMap() {
		// headerBar is checked for null before its stage, since the header may not be built yet.
		// Its actions must have ended so that taps reach the buttons.
		return game.getScreen() == game.levelScreen && game.levelScreen.headerBar != null && game.levelScreen.headerBar.getStage() != null && !game.levelScreen.headerBar.hasActions();
	}

	/** The profile as saved, with levels 1 to n passed. */
	private void passLevels(int n) {
		UserProfile profile = store.loadGameState();
		profile.getUser().setPassLevel(n);
		store.saveGameState(profile);
	}

	/** From the map, level n's goal dialog, its cards tapped and Play: the board, once it takes the player's chains. */
	private GameBoard play(int n, String... cards) {
		toMap();
		// Buttons are listed from the last level down, so level n sits at index size − n.
		player.tap(game.levelScreen.levelButtons.get(game.levelScreen.levelButtons.size() - n));
		PassConditionDialog goal = shown(PassConditionDialog.class);
		for (String card : cards) {
			player.tap(goal.findActor(card));
		}
		player.tap(goal.findActor("play"));
		player.until(() -> game.getScreen() == game.gameScreen && game.gameScreen.levelBoard.inputEnabled);
		return game.gameScreen.levelBoard;
	}

	/** Chains of three, the shortest the game takes, until the moves run out and the supply dialog shows. */
	private SupplyDialog runOutOfMoves(GameBoard board) {
		// The test plays at most 60 moves. Only the first three pieces of each found chain are
		// used, the shortest move the game accepts, so the moves run out with as little progress
		// as possible.
		for (int move = 0; move < 60 && find(SupplyDialog.class) == null; move++) {
			player.until(() -> board.inputEnabled || find(SupplyDialog.class) != null);
			if (find(SupplyDialog.class) == null) {
				player.drag(chain(board).subList(0, 3));
			}
		}
		return shown(SupplyDialog.class);
	}

	/** A chain the game's own match finder finds on the board. */
	private List<BoardElement> chain(GameBoard board) {
		// Searches every column and row of the board, from 0 to boardCols and 0 to boardRows.
		return game.gameScreen.gameController.mainActor.matchFinder.findMatches(board.mapTiles, 0, board.boardCols, 0, board.boardRows);
	}

	/** Whether a label in the group shows the text. */
	private static boolean says(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			// contentEquals compares the label's text buffer directly. Nested groups are searched
			// recursively, so a label at any depth counts.
			if ((actor instanceof Label && text.contentEquals(((Label) actor).getText())) || (actor instanceof Group && says((Group) actor, text))) {
				return true;
			}
		}
		return false;
	}

	/** The topmost actor of that type, once it is on screen and done coming in. */
	private <T extends Actor> T shown(Class<T> type) {
		// The actor is looked up anew on each frame, and the wait covers the actions of all its
		// children as well.
		player.until(() -> find(type) != null && !busy(find(type)));
		return find(type);
	}

	/** Whether the actor or one below it is still moving. */
	private static boolean busy(Actor actor) {
		boolean busy = actor.hasActions();
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				// The OR-assignment visits every child even once one is found busy.
				busy |= busy(child);
			}
		}
		return busy;
	}

	private <T extends Actor> T find(Class<T> type) {
		T found = null;
		// Each stage can replace the result of the one before, so a match in a later stage wins.
		for (Stage stage : player.stages()) {
			found = find(stage.getRoot(), type, found);
		}
		return found;
	}

	private static <T extends Actor> T find(Actor actor, Class<T> type, T found) {
		// Every later match in depth-first order replaces the earlier one, so the result is the
		// last actor of that type drawn, the topmost one.
		found = type.isInstance(actor) ? type.cast(actor) : found;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				found = find(child, type, found);
			}
		}
		return found;
	}
}
