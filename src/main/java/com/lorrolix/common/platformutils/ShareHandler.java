/*
 * Turns a share request from the StringResultListener callback into a message posted to this
 * Handler. When the handler processes the message, it builds a ShareHelper.ShareContext from the
 * text, the image path, the online-config URLs and the app resources, then starts the share
 * through ShareHelper.oneKeyShare2. The callback field is the state the two halves share: onResult
 * stores it and shareWithImage passes it on.
 */
package com.lorrolix.common.platformutils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorrolix.chickenfruitline.R;
import com.lorrolix.common.Callback;
import com.lorrolix.common.callback.StringResultListener;
import com.lorrolix.common.utils.OnlineConfigUtil;

public class ShareHandler extends Handler implements StringResultListener{
	private Activity activity;

	public ShareHandler(Activity activity) {
		this.activity = activity;
	}

	public void shareWithImage(String text, String path) {
		
		String WEB_PAGE_URL = OnlineConfigUtil.getValue("WEB_PAGE_URL");
		String SHARE_IMAGE_URL = OnlineConfigUtil.getValue("SHARE_IMAGE_URL");
		
		ShareHelper.ShareContext sc = new ShareHelper.ShareContext();
		sc.setContext(activity);
		sc.setImagePath(path);
		sc.setImageUrl(SHARE_IMAGE_URL);

		sc.setNotificationIcon(R.drawable.icon);
		sc.setNotificationTitle(activity.getString(R.string.app_name));
		sc.setSite(activity.getString(R.string.app_name));
		sc.setSiteUrl(WEB_PAGE_URL);
		sc.setText(text);
		sc.setTitle(activity.getString(R.string.app_name));
		sc.setTitleUrl(WEB_PAGE_URL);
		sc.setUrl(WEB_PAGE_URL);
		ShareHelper.oneKeyShare2(sc,callback);
	}
	/**
	 * This field is read when the message is handled, so a share uses whichever callback the
	 * latest onResult stored.
	 */
	com.lorrolix.common.Callback callback;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		int oper = bundle.getInt("oper");
		switch (oper) {
		// Only operation 1 is recognised; any other value of oper is ignored.
		case 1:
			shareWithImage(bundle.getString("text"), bundle.getString("imagePath"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResult(String text, String image, com.lorrolix.common.Callback callback) {
		this.callback = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("oper", 1);
		bundle.putString("text", text);
		bundle.putString("imagePath", image);
		Message msg = new Message();
		msg.setData(bundle);
		this.sendMessage(msg);
	}

}
