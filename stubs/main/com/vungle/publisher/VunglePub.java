/*
 * SDK stand-in: Vungle's video ad SDK (com.vungle.publisher.VunglePub). It plays no ad: once initialised an
 * ad counts as loaded, and playAd reports it viewed in full through the listeners, later, on the main
 * looper: onAdStart, onVideoView (completed), onAdEnd (a successful view, no call to action).
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
	private static final int VIDEO_MILLIS = 15000;
	private static final VunglePub instance = new VunglePub();

	private final List<EventListener> listeners = new ArrayList<EventListener>();
	private String appId;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
	}

	/** Replaces the listeners held before. */
	public void setEventListeners(EventListener... eventListeners) {
		listeners.clear();
		listeners.addAll(Arrays.asList(eventListeners));
	}

	public void clearEventListeners() {
		listeners.clear();
	}

	/**
	 * True once init has run, whether or not an ad is cached, unlike Vungle.
	 */
	public boolean isAdPlayable() {
		return appId != null;
	}

	public void playAd(AdConfig config) {
		final List<EventListener> players = new ArrayList<EventListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : players) {
					listener.onAdStart();
					listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
					listener.onAdEnd(true, false);
				}
			}
		});
	}
}
