/*
 * SDK stand-in: ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which the real SDK uses to reach
 * the sign-in and share platforms. Here it hands out the stand-in platforms Facebook and SinaWeibo.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {
	public static void initSDK(Context context) {
		// nothing to set up: the stand-in platforms need no app keys
	}

	/** Returns null for a platform that the stand-in does not have. */
	public static Platform getPlatform(Context context, String name) {
		if (Facebook.NAME.equals(name)) {
			return new Facebook(context);
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return null;
	}
}
