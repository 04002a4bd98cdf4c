package com.lorrolix.social.steps;

import com.lorrolix.common.LorroLix;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;
import com.lorrolix.common.utils.LocalizationManager;

import java.util.Map;

/**
 * First login step: the platform and backend accounts are reached over the network, so without one
 * the login ends with the game's "pleaseConnectNetwork" text.
 */
public class CheckAccountStep extends OrderedNode {

	@Override
	public void handle(Map<String, Object> map, ChainHandler h) {
		// When there is no ratingPrompt, the network is not checked and the login goes on.
		if (LorroLix.ratingPrompt != null && !LorroLix.ratingPrompt.isNetworkConnected()) {
			map.put("msg", LocalizationManager.getInstance().getString("pleaseConnectNetwork"));
			// Ending the chain skips every later step. Only the closing step runs, and it reports
			// this msg.
			h.finish(map);
		} else {
			h.process(map);
		}
	}
}
