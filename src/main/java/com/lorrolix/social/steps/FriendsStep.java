package com.lorrolix.social.steps;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;

import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;
import com.lorrolix.common.socialize.ShareTarget;
import com.lorrolix.social.SocializeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the player's Facebook friends (the platform whose friends SocializeHelper reads), "pageSize" a
 * page from page "pageNum", into "friends", then goes on.
 */
public class FriendsStep extends OrderedNode {

	@Override
	public void handle(final Map<String, Object> map, final ChainHandler h) {
		// Each page is ignored as it arrives, and only the full list goes on. The list starts
		// empty on every run. The chain goes on only from onAllLoaded.
		SocializeHelper.loadFriends((Integer) map.get("pageSize"), (Integer) map.get("pageNum"), new ArrayList<ShareTarget>(),
				(Context) map.get("context"), Facebook.NAME, new SocializeHelper.FriendsCallback() {
					@Override
					public void onPageLoaded(List<ShareTarget> page) {
					}

					@Override
					public void onAllLoaded(List<ShareTarget> all) {
						map.put("friends", all);
						// Only reached once every page has loaded, so an unfinished load holds up
						// the rest of the login.
						h.process(map);
					}
				});
	}
}
