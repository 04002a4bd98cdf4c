/*
 * SDK stand-in: Umeng's game analytics (com.umeng.analytics.game.UMGameAgent). Nothing is sent anywhere: it
 * records each call it is told of in events, in order ("init", "onPause", "onResume", "startLevel:<level>",
 * "finishLevel:<level>", "failLevel:<level>", "onEvent:<id>"), where a test can read it.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMGameAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context) {
		events.add("init");
	}

	public static void onPause(Context context) {
		events.add("onPause");
	}

	public static void onResume(Context context) {
		events.add("onResume");
	}

	public static void startLevel(String level) {
		events.add("startLevel:" + level);
	}

	public static void finishLevel(String level) {
		events.add("finishLevel:" + level);
	}

	public static void failLevel(String level) {
		events.add("failLevel:" + level);
	}

	public static void onEvent(Context context, String eventId) {
		events.add("onEvent:" + eventId);
	}
}
