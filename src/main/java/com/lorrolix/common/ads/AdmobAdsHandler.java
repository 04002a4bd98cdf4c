/*
 * Puts AdMob interstitial ads and a banner view behind requests posted as Messages, each carrying
 * an int under "oper". handleMessage maps 1 and 2 to showing and hiding the banner, 3 to the
 * full-screen path and 4 to a preload, all on the looper thread of the Handler. interstitialAd
 * holds an ad stored by the load listener. The full-screen path uses that ad and then starts
 * another load to refill it.
 */
package com.lorrolix.common.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrolix.common.callback.Cleanable;
import com.elnevex.match3.GameConstants;

/**
 * Handler subclass, so messages are processed on the thread whose looper it was created on;
 * show posts through it to reach that thread.
 */
public class AdmobAdsHandler extends Handler implements Cleanable{
	private Activity activity;
	private View bannerView;
	private String bannerUnitId;
	private String interstitialUnitId;
	InterstitialAd interstitialAd;
	
	public AdmobAdsHandler(Activity activity, String bannerUnitId, String interstitialUnitId) {
		this.activity = activity;
		this.bannerUnitId = bannerUnitId;
		this.interstitialUnitId = interstitialUnitId;
		Log.d(GameConstants.gameName, "AdsAdmobHandler()");
	}
	
	private void handleShowFullScreenAd2() {
		Log.d(GameConstants.gameName, "handleShowFullScreenAd()");
		// The stored ad is used only when it exists and its a() returns true. Otherwise nothing is
		// shown for this request.
		if (interstitialAd!=null && interstitialAd.a()){
			interstitialAd.b();;
		}
		// Runs whether or not an ad was used, with show=false, so the next ad is stored for a
		// later request rather than used at once.
		this.loadInterstitialAd2(false);
	}
	
	private void loadInterstitialAd2(final boolean show) {
		Log.d(GameConstants.gameName, "loadInterstitialAd() - show="+show);
		final InterstitialAd ad = new InterstitialAd(activity);
		ad.setAdUnitId(interstitialUnitId);

		ad.setAdListener(new AdListener() {
			@Override
			public void a() {
				// With show=true the field is cleared, b() is called on this newly loaded ad, and
				// another load starts to refill the field. With show=false the ad is just stored.
				if (show) {
					interstitialAd = null;
					ad.b();
					loadInterstitialAd2(false);
				} else {
					interstitialAd = ad;
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(GameConstants.gameName, "onAdFailedToLoad() - errorCode=" + errorCode);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void b() {
				super.b();
			}

			@Override
			public void c() {
				super.c();
			}

			@Override
			public void d() {
				super.d();
			}
		});

		ad.loadAd(new AdRequest.Builder().a());
	}
	
	@Override
	public void show() {
		//post the request to this handler's thread, which shows the full-screen ad.
		Bundle data = new Bundle();
		// handleMessage routes oper 3 to handleShowFullScreenAd2.
		data.putInt("oper", 3);
		Message msg = new Message();
		msg.setData(data);
		sendMessage(msg);
	}

	public boolean isBannerVisible() {
		// Returns false when no banner view has been set.
		return bannerView!=null && bannerView.getVisibility()==View.VISIBLE;
	}

	public void hideBanner() {
		Bundle data = new Bundle();
		data.putInt("oper", 2);
		Message msg = new Message();
		msg.setData(data);
		sendMessage(msg);
	}

	public void setBannerVisible(final boolean visible) {
		// Without a banner view this is a no-op, so opers 1 and 2 have no effect in that case.
		if(bannerView!=null){
			bannerView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A message without "oper" yields 0 from getInt, which matches no case, so it is ignored.
		int oper = msg.getData().getInt("oper");
		switch(oper){
		case 1:
			setBannerVisible(true);
			break;
		case 2:
			setBannerVisible(false);
			break;
		case 3:
			handleShowFullScreenAd2();
			break;
		case 4:
			loadInterstitialAd2(false);
			break;
		}
	}
}
