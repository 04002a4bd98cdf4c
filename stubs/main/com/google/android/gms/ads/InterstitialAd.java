/*
 * SDK stand-in: AdMob's InterstitialAd (com.google.android.gms.ads), under the shrunk member names that the
 * game calls: a() "is loaded", b() "show". loadAd loads at once and reports it, later, on the main looper,
 * through the listener's a(); b() shows nothing, and a shown interstitial is used up, as a real one is.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Never fails, unlike AdMob, which may call onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.a();
				}
			}
		});
	}

	public boolean a() {
		return loaded;
	}

	public void b() {
		loaded = false;
	}
}
