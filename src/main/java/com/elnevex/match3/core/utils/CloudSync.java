/*
 * Copies the stored user's object id, coins and booster string into a fresh SocializeUser and
 * hands it to LorroLix.fileAccess.onFailure, only when a logged-in session exists.
 */
package com.elnevex.match3.core.utils;

import com.lorrolix.common.LorroLix;
import com.lorrolix.common.socialize.ShareTarget;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.entity.SocializeUser;

public class CloudSync {
	/**
	 * 保存当前用户的金币和道具到云端
	 */
	public static void uploadCurrentUser() {

		// A null session counts as logged out.
		if (SocializeRegistry.session == null || !SocializeRegistry.session.isLoggedIn()) {
			// 未登录则不保存到云
			return;
		}
		ShareTarget currentUser = PlayerDataStore.getInstance().loadGameState().getUser();
		SocializeUser toUser = new SocializeUser();
		toUser.setObjectId(currentUser.getObjectId());
		toUser.setCoin(currentUser.getCoin());
		toUser.setBoosterInfo(currentUser.getBoosterInfo());
		LorroLix.fileAccess.onFailure(toUser, null);
	}
}
