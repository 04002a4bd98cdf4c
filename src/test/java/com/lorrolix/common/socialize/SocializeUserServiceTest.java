/*
 * Seeds the test backend's users table and checks two services. The first test reads a leaderboard
 * page and a rank through LorroLix.fileAccess. The second logs in through the ShareSDK Facebook
 * platform, adds coins locally and uploads the user. It then checks that the backend row's coin
 * changed while its score did not. Results arrive through callbacks collected in a thread-safe
 * list and awaited by count.
 */
package com.lorrolix.common.socialize;

import static org.junit.Assert.assertEquals;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;

import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.utils.CloudSync;
import com.elnevex.match3.core.utils.PlayerDataStore;
import com.lorrolix.common.Callback.CallbackData;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.socialize.entity.SocializeUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SocializeUserServiceTest {
	@Rule
	public final AppHost host = new AppHost();
	final List<CallbackData> answers = new CopyOnWriteArrayList<CallbackData>();

	@Test
	@SuppressWarnings("unchecked")
	public void leaderboardPageAndRankComeFromTheBackend() throws Exception {
		host.backend.addRows("users", "[{\"displayName\":\"a\",\"passLevel\":3,\"score\":10},{\"displayName\":\"b\",\"passLevel\":5,\"score\":1},"
				+ "{\"displayName\":\"c\",\"passLevel\":5,\"score\":7},{\"displayName\":\"d\",\"passLevel\":3,\"score\":50},"
				+ "{\"displayName\":\"e\",\"passLevel\":2,\"score\":99}]");

		// Ranked by level and then score, both highest first, the rows run c, b, d, a, e; the page
		// asked for holds the third and fourth, d and a.
		LorroLix.fileAccess.onResult(2, 2, answers::add);
		host.await(() -> answers.size() == 1);
		List<SocializeUser> page = (List<SocializeUser>) answers.get(0).data;
		assertEquals("d", page.get(0).getDisplayName());
		assertEquals("a", page.get(1).getDisplayName());
		assertEquals(2, page.size());

		// two on a higher level, one on the same level with a higher score
		LorroLix.fileAccess.onFailure(3, 10, answers::add);
		host.await(() -> answers.size() == 2);
		// The count is 4, the position just after the three users ahead.
		assertEquals(4, ((GetUserRankPositionResp) answers.get(1).data).getCount());
	}

	@Test
	public void coinChangeIsSyncedToThePlayersRecord() throws Exception {
		host.backend.addRows("users", "[{\"objectId\":\"r1\",\"coin\":5,\"score\":40}]");
		UserProfile profile = PlayerDataStore.getInstance().loadGameState();
		// The local user gets the seeded row's objectId and its coin of 5, so the upload writes to
		// that row.
		profile.getUser().setObjectId("r1");
		profile.getUser().setCoin(5);
		PlayerDataStore.getInstance().saveGameState(profile);
		ShareSDK.getPlatform(host.activity, Facebook.NAME).authorize();
		// Authorizing through ShareSDK starts the session, and the upload below waits on that
		// login.
		host.await(SocializeRegistry.session::isLoggedIn);

		PlayerDataStore.getInstance().addCoins(20);
		CloudSync.uploadCurrentUser();

		// 5 coins plus the 20 added gives 25 in the backend row.
		host.await(() -> host.backend.rows("users").get(0).get("coin").getAsInt() == 25);
		// The upload leaves the row's score at the seeded 40.
		assertEquals(40, host.backend.rows("users").get(0).get("score").getAsInt());
	}
}
