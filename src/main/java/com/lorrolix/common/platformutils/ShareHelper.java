/*
 * Carries share settings in the ShareContext bean and hands them to ShareSDK's OnekeyShare dialog,
 * reporting the outcome through a Callback. oneKeyShare2 copies the context into the dialog,
 * attaches a listener whose methods all fill one shared CallbackData, and then opens the dialog.
 */
package com.lorrolix.common.platformutils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.badlogic.gdx.Gdx;
import com.lorrolix.app.Constants;
import com.lorrolix.common.Callback;

import java.util.HashMap;

public class ShareHelper{
	/**
	 * Plain holder of share settings; ShareHandler fills it through the setters and oneKeyShare2
	 * reads it through the getters.
	 */
	public static class ShareContext {
		int notificationIcon;
		String notificationTitle;
		Context context;
		String title;
		String titleUrl;
		String text;
		String imagePath;
		String imageUrl;
		String url;
		String site;
		String siteUrl;

		public String getTitle() {
			return title;
		}

		public void setNotificationIcon(int notificationIcon) {
			this.notificationIcon = notificationIcon;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public void setNotificationTitle(String notificationTitle) {
			this.notificationTitle = notificationTitle;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getSite() {
			return site;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSiteUrl() {
			return siteUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public Context getContext() {
			return context;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		@Override
		public String toString() {
			// The log line in oneKeyShare2 uses this to dump every field, including the
			// notification settings, in one string.
			return "ShareContext [notificationIcon=" + notificationIcon + ", notificationTitle=" + notificationTitle + ", title=" + title + ", titleUrl="
					+ titleUrl + ", text=" + text + ", imagePath=" + imagePath + ", imageUrl=" + imageUrl + ", url=" + url + ", site=" + site
					+ ", siteUrl=" + siteUrl + ", context=" + context + "]";
		}

	}

	public static void oneKeyShare2(ShareContext sc, final Callback callback) {
		Gdx.app.log(Constants.TAG, "oneKeyShare() - sc = " + sc);
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(sc.getTitle());
		oks.setTitleUrl(sc.getTitleUrl());
		oks.setText(sc.getText());
		// A local image path wins over an image URL. For example, an empty imagePath with a
		// non-empty imageUrl sets the URL, and if both are null or empty no image is set.
		if (sc.getImagePath() != null && !"".equals(sc.getImagePath())) {
			oks.setImagePath(sc.getImagePath());
		} else if (sc.getImageUrl() != null && !"".equals(sc.getImageUrl())) {
			oks.setImageUrl(sc.getImageUrl());
		}
		oks.setUrl(sc.getUrl());
		oks.setSite(sc.getSite());
		oks.setSiteUrl(sc.getSiteUrl());
		
		// Starts as a failure with message "error"; onError and onCancel change only the message,
		// so result stays false unless onComplete has already set it true.
		final Callback.CallbackData callbackData = new Callback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int event, Throwable t) {
				Gdx.app.log(Constants.TAG, "onError() - platform=" + platform + ",action=" + event + ", t=" + t);
				// The failure message embeds the throwable's message text.
				callbackData.msg = "onError,t=" + t.getMessage();
				// The callback is optional; when it is null the outcome is only logged.
				if (callback != null) {
					callback.onResult(callbackData);
				}
			}

			@Override
			public void onComplete(Platform platform, int event, HashMap<String, Object> rawData) {
				// Completions whose event is not 9 are only logged, and the callback hears nothing
				// for them.
				Gdx.app.log(Constants.TAG, "onComplete() - platform=" + platform.getName() + ",action=" + event);
				// 只有分享动作（9）算作成功
				if (event == 9) {
					Gdx.app.log(Constants.TAG, "oneKeyShare() - success,platform=" + platform + ",action=" + event);
					callbackData.result = true;
					callbackData.msg = "success";
					if (callback != null) {
						callback.onResult(callbackData);
					}
				}

			}

			@Override
			public void onCancel(Platform platform, int event) {
				Gdx.app.log(Constants.TAG, "onCancel() - platform=" + platform + ",action=" + event);
				callbackData.msg = "onCancel";
				if (callback != null) {
					callback.onResult(callbackData);
				}
			}
		});

		// Opens the dialog on the ShareContext's Context; results come back through the listener
		// set above.
		oks.show(sc.getContext());
	}

}
