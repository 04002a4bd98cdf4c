/*
 * Forwards game level events from the LogListener callbacks to UMGameAgent: onInfo starts a level,
 * onWarn finishes it, onDebug fails it, and onError logs a custom event against the held activity.
 */
package com.lorrolix.common.platformutils;

import android.app.Activity;

import com.lorrolix.common.callback.LogListener;
import com.umeng.analytics.game.UMGameAgent;

/**
 * 关卡数据统计
 */
public class LevelAnalytics implements LogListener {
	private Activity activity;
	
	public LevelAnalytics(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onInfo(String level) {
		// Each callback wraps its analytics call so that any exception is printed and swallowed
		// rather than reaching the caller.
		try {
			System.out.println("startLevel() - level="+level);
			UMGameAgent.startLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWarn(String level) {
		try {
			System.out.println("finishLevel() - level="+level);
			UMGameAgent.finishLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDebug(String level) {
		try {
			System.out.println("failLevel() - level="+level);
			UMGameAgent.failLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String eventId) {
		try {
			System.out.println("onEvent() - eventId="+eventId);
			UMGameAgent.onEvent(activity, eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
