package com.lorrolix.social.steps;

import com.lorrolix.common.LorroLix;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;
import com.lorrolix.common.socialize.entity.SocializeUser;

import java.util.Map;

/**
 * Looks the signed-in player up on the game's backend by their channel user id: "remoteUser" is the
 * record kept there, or null for a player new to the game.
 */
public class FetchProfileStep extends OrderedNode {

	@Override
	public void handle(Map<String, Object> map, ChainHandler h) {
		SocializeUser user = (SocializeUser) map.get("user");
		// Needs "user" from AuthorizeStep, so this step must be queued after it. A failed lookup
		// ends the login instead of treating the player as new.
		LorroLix.fileAccess.onResult(user.getChannalUserId(), ResultStep.next(map, h, "remoteUser"));
	}
}
