/*
 * SDK stand-in: AdMob's AdListener (com.google.android.gms.ads), under the shrunk member names that the game
 * calls: a() the ad loaded, onAdFailedToLoad(int), and b(), c(), d() for the ad's other events. Each does
 * nothing until overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
	public void a() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}
}
