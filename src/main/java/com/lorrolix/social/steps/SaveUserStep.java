package com.lorrolix.social.steps;

import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.utils.PlayerDataStore;
import com.lorrolix.common.Callback;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.social.GameLogTags;

import java.util.Map;

/**
 * Merges the player's records and keeps them on both sides. The platform's profile takes the progress of
 * the backend's record, or of the local one for a new player, with the coins and boosters of the local one
 * where the backend has none; PlayerDataStore keeps the higher pass level and score of it and the local
 * record and saves it. A new player is then registered on the backend (and its objectId saved), a known one
 * updated with the merged record.
 */
public class SaveUserStep extends OrderedNode {

	@Override
	public void handle(final Map<String, Object> map, final ChainHandler h) {
		final SocializeUser user = (SocializeUser) map.get("user");
		SocializeUser remote = (SocializeUser) map.get("remoteUser");
		final UserProfile profile = PlayerDataStore.getInstance().loadGameState();
		SocializeUser local = profile.getUser();
		// A backend record wins over the local one in full. A player with a backend record gets
		// its progress even when the local one is ahead.
		SocializeUser saved = remote != null ? remote : local;
		// Null marks a new player, and the branch below then registers instead of updating.
		user.setObjectId(remote != null ? remote.getObjectId() : null);
		user.setPassLevel(saved.getPassLevel());
		user.setScore(saved.getScore());
		user.setCoin(saved.getCoin() != null ? saved.getCoin() : local.getCoin());
		user.setBoosterInfo(saved.getBoosterInfo() != null ? saved.getBoosterInfo() : local.getBoosterInfo());
		user.setDeviceToken(GameLogTags.deviceToken);
		profile.setUser(user);
		// with no counts in the profile, the boosters saved are the user's
		profile.getBoosterCounts().clear();
		// Saved before any backend call, so the merge stays local even when the backend fails.
		PlayerDataStore.getInstance().saveGameState(profile);

		final Callback next = ResultStep.next(map, h, null);
		if (user.getObjectId() != null) {
			// A known player: the merged record updates the backend row, and the answer goes
			// straight on.
			LorroLix.fileAccess.onFailure(user, next);
			return;
		}
		// A new player: on success the answer's data is the backend's new objectId.
		LorroLix.fileAccess.onResult(user, new Callback() {
			@Override
			public void onResult(CallbackData data) {
				if (data.result) {
					user.setObjectId((String) data.data);
					// Saved again so that the local record keeps the objectId, and the next login
					// updates instead of registering.
					PlayerDataStore.getInstance().saveGameState(profile);
				}
				// Also called on failure, so a failed registration ends the login with its msg.
				// The local save above stays.
				next.onResult(data);
			}
		});
	}
}
