/*
 * Checks that ChainDispatcher runs its queued links in ascending order after sortQueue, then hands
 * the map on to the link set with setNext. Each Step writes its name to a shared log and passes
 * control on by calling h.process(map). The final link only logs, which ends the chain.
 */
package com.lorrolix.common.chain;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainDispatcherTest {

	/**
	 * Sets the order field inherited from OrderedNode, which sortQueue ranks by.
	 */
	static class Step extends OrderedNode {
		final List<String> log;
		final String name;

		Step(int order, String name, List<String> log) {
			this.order = order;
			this.name = name;
			this.log = log;
		}

		@Override
		public void handle(Map<String, Object> map, ChainHandler h) {
			log.add(name);
			h.process(map);
		}
	}

	@Test
	public void runsQueuedLinksByOrderThenTheNextLink() {
		List<String> log = new ArrayList<>();
		ChainDispatcher dispatcher = new ChainDispatcher();
		// Steps are enqueued as 3, 1, 2, so only sorting can produce the log a, b, c.
		dispatcher.enqueue(new Step(3, "c", log));
		dispatcher.enqueue(new Step(1, "a", log));
		dispatcher.enqueue(new Step(2, "b", log));
		dispatcher.setNext(new Step(0, "next", log) {
			// This link does not call process, so nothing runs after it.
			@Override
			public void handle(Map<String, Object> map, ChainHandler h) {
				log.add(name);
			}
		});
		dispatcher.sortQueue();
		dispatcher.process(new HashMap<>());
		assertEquals(List.of("a", "b", "c", "next"), log);
	}
}
