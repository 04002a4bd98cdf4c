/*
 * Combines the two ad handlers behind one object. Full-screen show requests and banner queries go
 * to the AdMob handler. Video playback, readiness checks and the lifecycle calls go to the Vungle
 * handler. Both handlers are built in the constructor, so they share the Activity passed in.
 */
package com.lorrolix.common.ads;

import android.app.Activity;
import android.util.Log;

import com.lorrolix.common.Callback;
import com.lorrolix.common.callback.AdListener;
import com.lorrolix.common.callback.Checkable;
import com.lorrolix.common.callback.Cleanable;
import com.elnevex.match3.GameConstants;

public class AdsDelegate implements Cleanable,AdListener,Checkable{
	public VungleAdsHandler vungleAd;
	public AdmobAdsHandler admobAd;
	
	public AdsDelegate(Activity activity){
		admobAd = new AdmobAdsHandler(activity,"YOUR_ADMOB_BANNER_UNIT_ID", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		vungleAd = new VungleAdsHandler(activity,"YOUR_VUNGLE_APP_ID");
	}
	
	private Cleanable getFullScreenAd(){
		Cleanable ad = admobAd;
		// Logs the concrete class that was picked, which makes the routing visible in logs.
		Log.d(GameConstants.gameName, "ad = "+ad.getClass().getName());
		return ad;
	}
	
	private Checkable getVideoAd(){
		Checkable ad = vungleAd;
		Log.d(GameConstants.gameName, "ad = "+ad.getClass().getName());
		return ad;
	}
	
	@Override
	public void show() {
		Log.d(GameConstants.gameName, "AdsDelegate.showFullScreenAd()");
		Cleanable ad = getFullScreenAd();
		if(ad!=null){
			ad.show();
		}
	}
	
	@Override
	public void onComplete(Callback callback) {
		// The Vungle handler keeps this callback and reports to it later, either when playback
		// ends or when playback cannot start.
		getVideoAd().onComplete(callback);
	}

	@Override
	public void onShow() {
		vungleAd.onShow();
	}

	@Override
	public void onClose() {
		vungleAd.onClose();
	}

	@Override
	public void onReward() {
		vungleAd.onReward();
	}

	@Override
	public void onError() {
		vungleAd.onError();
	}

	@Override
	public boolean isReady() {
		return getVideoAd().isReady();
	}

	/**
	 * Whether the AdMob banner shows.
	 */
	@Override
	public boolean isShowing() {
		return admobAd.isBannerVisible();
	}

	/**
	 * Hides the AdMob banner, on the handler's thread.
	 */
	@Override
	public void hide(Callback callback) {
		// The callback argument is never invoked here.
		admobAd.hideBanner();
	}
}
