/*
 * Checks that a purchase made through LorroLix.payment in the test host is answered with a false
 * result, and that the coin balance set beforehand stays at 7. The answer is collected in a
 * thread-safe list and awaited, since it may arrive later and from another thread.
 */
package com.lorrolix.chickenfruitline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elnevex.match3.core.enums.BuyCoinType;
import com.elnevex.match3.core.utils.PlayerDataStore;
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
public class MainActivityTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aPurchaseIsAnsweredUnpaidAndGivesNoCoins() throws Exception {
		PlayerDataStore.getInstance().setCoins(7);
		List<CallbackData> answers = new CopyOnWriteArrayList<CallbackData>();

		LorroLix.payment.purchase(BuyCoinType.coins1.produceId, answers::add);
		host.await(() -> !answers.isEmpty());

		assertFalse(answers.get(0).result);
		// The balance is read again after the answer, so a paid purchase would have raised it
		// above 7.
		assertEquals(7, PlayerDataStore.getInstance().getCoins());
	}
}
