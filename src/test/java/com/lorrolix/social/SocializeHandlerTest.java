package com.lorrolix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.ui.dialog.SimpleDialog;
import com.elnevex.match3.core.utils.PlayerDataStore;
import com.google.gson.JsonObject;
import com.lorrolix.common.Callback.CallbackData;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.socialize.SocializeRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SocializeHandlerTest {
	@Rule
	public final AppHost host = new AppHost();
	/**
	 * A copy-on-write list, so the test thread can poll it while a service's answer adds to it
	 * from another thread.
	 */
	final List<CallbackData> reported = new CopyOnWriteArrayList<CallbackData>();

	/** Signs in with the test in the menu screen's place. */
	private CallbackData login() throws InterruptedException {
		// Set before login() so the first report lands here; only reported.get(0) is returned, so
		// a second login in one test would return the earlier result.
		SocializeRegistry.callback = reported::add;
		SocializeRegistry.session.login();
		// await idles the main looper until a report arrives, failing after 10 s.
		host.await(() -> !reported.isEmpty());
		return reported.get(0);
	}

	private Stage clickOnTheMenu(String name) throws InterruptedException {
		// Draws frames until the menu screen is current, so the named button exists on its stage.
		host.play(() -> host.game.getScreen() == host.game.menuScreen);
		Stage stage = host.game.menuScreen.getStage();
		Actor button = stage.getRoot().findActor(name);
		// The button's centre is mapped from its local coordinates to stage and then screen
		// coordinates, because touchDown and touchUp take screen coordinates.
		Vector2 at = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
		return stage;
	}

	private void disconnect() {
		// Both Wi-Fi and mobile are marked disconnected, so neither network type reports a
		// connection.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(host.activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/**
	 * Loads the stored profile and saves it back, so only these three fields of the user change.
	 */
	private void saveLocal(int passLevel, int score, int coin) {
		UserProfile profile = PlayerDataStore.getInstance().loadGameState();
		profile.getUser().setPassLevel(passLevel);
		profile.getUser().setScore(score);
		profile.getUser().setCoin(coin);
		PlayerDataStore.getInstance().saveGameState(profile);
	}

	@Test
	public void signInFromTheMenuRegistersANewPlayerWithTheLocalProgress() throws Exception {
		saveLocal(12, 300, 30);

		clickOnTheMenu("connect");

		// the menu goes on to the level map
		host.play(() -> host.game.getScreen() != host.game.menuScreen);
		assertTrue(SocializeRegistry.session.isLoggedIn());
		JsonObject row = host.backend.rows("users").get(0);
		assertEquals("100000000000001", row.get("channalUserId").getAsString());
		assertEquals(12, row.get("passLevel").getAsInt());
		assertEquals(30, row.get("coin").getAsInt());
		// MyApplication, the manifest's application, registered for push
		assertNotNull(GameLogTags.deviceToken);
		assertEquals(GameLogTags.deviceToken, row.get("deviceToken").getAsString());
		assertEquals(row.get("objectId").getAsString(), PlayerDataStore.getInstance().loadGameState().getUser().getObjectId());
	}

	@Test
	public void signInMergesAReturningPlayersRecordWithTheLocalOne() throws Exception {
		// Backend has passLevel 10, score 500, coins 99 and 7 A boosters, against a local 12, 100
		// and 5. The expected merge keeps level 12 and score 500, takes 99 coins and 7 boosters,
		// and writes 12 and 500 back to the row.
		host.backend.addRows("users", "[{\"objectId\":\"r1\",\"channalUserId\":\"100000000000001\",\"passLevel\":10,\"score\":500,\"coin\":99,\"boosterInfo\":\"A:7\"}]");
		saveLocal(12, 100, 5);

		assertTrue(login().result);

		UserProfile saved = PlayerDataStore.getInstance().loadGameState();
		assertEquals("r1", saved.getUser().getObjectId());
		assertEquals(12, (int) saved.getUser().getPassLevel());
		assertEquals(500, (int) saved.getUser().getScore());
		assertEquals(99, PlayerDataStore.getInstance().getCoins());
		assertEquals(7, PlayerDataStore.getInstance().getBoosterCount(BoosterType.eleA));
		JsonObject row = host.backend.rows("users").get(0);
		assertEquals(12, row.get("passLevel").getAsInt());
		assertEquals(500, row.get("score").getAsInt());
	}

	@Test
	public void signInFromTheMenuWithoutNetworkShowsTheNetworkMessage() throws Exception {
		disconnect();

		Stage stage = clickOnTheMenu("connect");

		// peek returns the stage's most recently added actor, the dialog the tap opened.
		SimpleDialog dialog = (SimpleDialog) stage.getActors().peek();
		assertEquals("Please connect to the network and try again.", ((Label) dialog.findActor("descLabel")).getText().toString());
		assertFalse(SocializeRegistry.session.isLoggedIn());
	}

	/** As when another screen asks the menu to sign in at once. */
	@Test
	public void signInWithoutNetworkEndsWithTheNetworkMessage() throws Exception {
		disconnect();

		CallbackData result = login();

		assertFalse(result.result);
		assertEquals("Please connect to the network and try again.", result.msg);
		assertFalse(SocializeRegistry.session.isLoggedIn());
	}

	@Test
	public void signInReportsTheBackendsRefusal() throws Exception {
		LorroLix.userProfile.setRestApiKey("wrong");

		CallbackData result = login();

		assertFalse(result.result);
		assertEquals("failed,statusCode=401", result.msg);
		assertTrue(host.backend.rows("users").isEmpty());
	}

	@Test
	public void signOutForgetsThePlatformAccount() throws Exception {
		ShareSDK.getPlatform(host.activity, Facebook.NAME).authorize();
		host.await(SocializeRegistry.session::isLoggedIn);

		SocializeRegistry.session.logout();

		host.await(() -> !SocializeRegistry.session.isLoggedIn());
	}
}
