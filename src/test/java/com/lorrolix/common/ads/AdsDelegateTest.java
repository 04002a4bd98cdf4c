/*
 * Tests the video ad delegate in two ways. The first runs a full watch through LorroLix.videoAd
 * and expects a true result with "Success". The second drives the Vungle handler directly: ending
 * the ad right after it starts gives a refusal, while ending it with startTime ten seconds back
 * gives a reward. JUnit makes a new instance for each test, so answers starts empty every time.
 */
package com.lorrolix.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrolix.common.Callback.CallbackData;
import com.lorrolix.common.LorroLix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AdsDelegateTest {
	@Rule
	public final AppHost host = new AppHost();
	final List<CallbackData> answers = new CopyOnWriteArrayList<CallbackData>();

	@Test
	public void aVideoAdWatchedInFullEarnsTheReward() throws Exception {
		assertTrue(LorroLix.videoAd.isReady());

		LorroLix.videoAd.onComplete(answers::add);
		host.await(() -> !answers.isEmpty());

		assertTrue(answers.get(0).result);
		assertEquals("Success", answers.get(0).msg);
	}

	@Test
	public void aVideoAdLeftEarlyEarnsOnlyAfterTenSeconds() {
		VungleAdsHandler vungle = ((AdsDelegate) LorroLix.videoAd).vungleAd;
		// One callback is registered once and receives the answer to both ad ends below, in order.
		LorroLix.videoAd.onComplete(answers::add);

		vungle.onAdStart();
		// Ending almost at once leaves the elapsed time near zero, so answer 0 is the refusal.
		vungle.onAdEnd(false, false);
		// Moving startTime 10000 ms back makes the second end see at least ten seconds watched, so
		// answer 1 is a reward.
		vungle.startTime = System.currentTimeMillis() - 10000;
		vungle.onAdEnd(false, false);

		assertFalse(answers.get(0).result);
		assertEquals("Please watch the full ad!", answers.get(0).msg);
		assertTrue(answers.get(1).result);
	}
}
