package com.lorrolix.chickenfruitline;

import android.app.Application;
import android.util.Log;

import com.lorrolix.social.GameLogTags;
import com.elnevex.match3.GameConstants;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class MyApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// umeng
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);

		// 注册推送服务，每次调用register方法都会回调该接口
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onFailure(String s, String s1) {
				Log.i(GameConstants.gameName, "register failed: "+s+" "+s1);

			}

			@Override
			public void onSuccess(String deviceToken) {
				Log.i(GameConstants.gameName, "device token: "+ deviceToken);
				GameLogTags.deviceToken = deviceToken;
			}
		});
	}
	
}
