/*
 * SDK stand-in: AdMob's AdRequest (com.google.android.gms.ads), with its Builder, whose a() builds the request
 * (the shrunk name that the game calls). The game asks for nothing in particular.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
