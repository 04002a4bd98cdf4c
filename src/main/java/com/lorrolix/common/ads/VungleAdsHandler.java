/*
 * Plays Vungle video ads and reports each outcome to a Callback. onComplete stores the callback
 * and posts oper 5, so playVideo runs on the handler's looper thread and either starts playback or
 * reports failure at once. The SDK then calls back through EventListener: onAdStart records the
 * start time, and onAdEnd decides success from whether the view completed or enough time passed.
 * Only one callback is held at a time, so a newer request replaces the older one.
 */
package com.lorrolix.common.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorrolix.common.Callback;
import com.lorrolix.common.Callback.CallbackData;
import com.lorrolix.common.callback.AdListener;
import com.lorrolix.common.callback.Checkable;
import com.elnevex.match3.GameConstants;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdsHandler extends Handler implements AdListener,Checkable,EventListener{
	Activity activity;
	String placementId;
    VunglePub vunglePub;
    AdConfig adConfig;
    com.lorrolix.common.Callback callback;
    long startTime;
    boolean adEnded;
	
	public VungleAdsHandler(Activity activity,String placementId) {
		this.activity = activity;
		this.placementId = placementId;
		
		// If setup throws, the exception is only logged. A later playVideo whose call then throws
		// inside its try reports "Something error" to the callback instead.
		try {
			vunglePub = VunglePub.getInstance();
			vunglePub.init(activity, placementId);
			// Registers this object so the SDK's onAdStart, onAdEnd and related events arrive
			// here.
			vunglePub.setEventListeners(this);
			adConfig = createAdConfig();
		} catch (Exception e) {
			Log.d(GameConstants.gameName, "AdsVungleHandler() - AdsVungleHandler.init error,e="+e.getMessage());
		}
		Log.d(GameConstants.gameName, "AdsVungleHandler() - init>>>>> aaaaa");
	}
	
    private AdConfig createAdConfig(){
    	AdConfig config = new AdConfig();
        return config;
    }
    
	public void playVideo(){
		Log.d(GameConstants.gameName, "handleShowVideoAd() - callback="+callback);
		CallbackData cData = new CallbackData();
		try {
			if (isReady()) {
				// Reset before each playback; onAdEnd overwrites it with the SDK's completed-view
				// flag.
				adEnded = false;
				vunglePub.playAd(adConfig);
				Log.d(GameConstants.gameName, "handleShowVideoAd() - vunglePub.playAd()....");
			} else {
				// When no callback is stored, an unavailable ad is reported to no one.
				if(callback!=null){
					cData.result = false;
					cData.msg="No ad available,try it later!";
					callback.onResult(cData);
				}
			}
		} catch (Exception e) {
			if(callback!=null){
				cData.result = false;
				cData.msg="Something error,try it later!";
				callback.onResult(cData);
			}
		}
	}
	
	@Override
	public void onComplete(com.lorrolix.common.Callback callback) {
		Log.d(GameConstants.gameName, "showVideoAd() - callback="+callback);
		
		// Replaced on each call, and onAdEnd reports to whichever callback was stored last. It is
		// not cleared after reporting.
		this.callback = callback;
		//post the request to this handler's thread, which plays the video ad.
		Bundle data = new Bundle();
		data.putInt("oper", 5);
		Message msg = new Message();
		msg.setData(data);
		sendMessage(msg);
	}
	
	@Override
	public void onShow() {
		Log.d(GameConstants.gameName, "AdsVungleHandler.onPause()");
	}

	@Override
	public void onClose() {
		Log.d(GameConstants.gameName, "AdsVungleHandler.onResume()");
	}

	@Override
	public void onReward() {
		Log.d(GameConstants.gameName, "AdsVungleHandler.onStop()");
	}

	@Override
	public void onError() {
		Log.d(GameConstants.gameName, "AdsVungleHandler.onDestroy()");
		// Unlike the other lifecycle methods here, which only log, this one also calls
		// clearEventListeners on the SDK instance.
		vunglePub.clearEventListeners();
	}

	@Override
	public boolean isReady() {
		return vunglePub.isAdPlayable();
	}

	/**
	 * A video ad plays full screen and closes itself: there is no banner here to show or hide.
	 */
	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public void hide(com.lorrolix.common.Callback callback) {
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int oper = msg.getData().getInt("oper");
		switch(oper){
		// Only oper 5 is handled; any other value, including a missing one (read as 0), is
		// ignored.
		case 5:
			playVideo();
			break;
		}
	}
	
    @Override
	public void onAdEnd(boolean wasSuccessfulView,
			boolean wasCallToActionClicked) {
		Log.d(GameConstants.gameName, "onAdEnd() - wasSuccessfulView="+wasSuccessfulView+",wasCallToActionClicked="+wasCallToActionClicked);
		this.adEnded = wasSuccessfulView;
		if(this.callback!=null){
			CallbackData cData = new CallbackData();
			// Measures wall-clock time since onAdStart set startTime.
			long watchTime = System.currentTimeMillis() - startTime;
			// An incomplete view passes once ten seconds have passed. For example, incomplete at
			// 4,000 ms gives false with "Please watch the full ad!", while incomplete at 12,000
			// ms, or a completed view at any time, gives true with "Success".
			if(adEnded==false && watchTime<10000L){
				cData.result = false;
				cData.msg = "Please watch the full ad!";
			}else{
				cData.result = true;
				cData.msg = "Success";
			}
			Log.d(GameConstants.gameName, "onAdEnd() - callback, watchTime=" + watchTime+",cData=" + cData);
			callback.onResult(cData);
		}
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
		Log.d(GameConstants.gameName,"onAdPlayableChanged() - isAdPlayable=" + isAdPlayable);
	}
	
	@Override
	public void onAdStart() {
		Log.d(GameConstants.gameName,"onAdStart()");
		// Wall-clock start of playback, which onAdEnd subtracts from the current time to measure
		// watch time.
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onAdUnavailable(String reason) {
		Log.d(GameConstants.gameName,"onAdUnavailable() - reason="+reason);
	}

	@Override
	public void onVideoView(boolean isCompletedView, int watchedMillis,
			int videoDurationMillis) {
		Log.d(GameConstants.gameName,"onVideoView() - isCompletedView="+isCompletedView+",watchedMillis="+watchedMillis+",videoDurationMillis="+videoDurationMillis);
	}
}
