/*
 * SDK stand-in: ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo). Its stand-in account comes in the
 * form of Weibo's user API: a numeric id, name, gender "m"/"f", screen_name and profile_image_url
 * (Platform.pictureUrl). The account has no friends.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> profile() {
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", 1000000001L);
		user.put("name", "standin_player");
		user.put("gender", "m");
		user.put("screen_name", "Stand-in Player");
		user.put("profile_image_url", pictureUrl());
		return user;
	}

	@Override
	protected List<Map<String, Object>> friends() {
		return new ArrayList<Map<String, Object>>();
	}
}
