/*
 * SDK stand-in: ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the share menu. There is no menu or
 * platform to post to here: show() shares to Facebook and reports the share (action 9) through the
 * callback, later, on the main looper. A share whose image file is missing fails, as an upload of it would.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Only imagePath is used here. The real share also sends the title, text and links.
	 */
	public void show(Context context) {
		final Platform platform = ShareSDK.getPlatform(context, Facebook.NAME);
		final PlatformActionListener callback = this.callback;
		final String imagePath = this.imagePath;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (imagePath != null && !new File(imagePath).isFile()) {
					callback.onError(platform, 9, new FileNotFoundException(imagePath));
				} else {
					callback.onComplete(platform, 9, new HashMap<String, Object>());
				}
			}
		});
	}
}
