/*
 * Serves as a static registry. Platform code assigns implementations of the service interfaces
 * (ads, notifications, preferences, payment, login, analytics, networking) to these public fields,
 * and shared code calls through them. Each service field has no initializer and stays null until
 * something assigns it, so it must be set before use.
 */
package com.lorrolix.common;

import com.badlogic.gdx.Net;
import com.lorrolix.common.callback.AdListener;
import com.lorrolix.common.callback.Checkable;
import com.lorrolix.common.callback.Cleanable;
import com.lorrolix.common.callback.DeviceChecker;
import com.lorrolix.common.callback.LogListener;
import com.lorrolix.common.callback.LoginService;
import com.lorrolix.common.callback.Payment;
import com.lorrolix.common.callback.ShareListener;
import com.lorrolix.common.callback.StringResultListener;
import com.lorrolix.common.callback.Tag;
import com.lorrolix.common.entity.BmobParams;

import java.util.Locale;

public class LorroLix {
	public static enum Platform{android,ios,china};
	public static enum LoginPlatform{facebook,weibo};
	/**
	 * Read once, when the class initializes, so later changes to the JVM default locale do not
	 * reach this field unless it is reassigned.
	 */
	public static Locale locale = Locale.getDefault();
	public static Platform platform=Platform.android;
	public static LoginPlatform loginPlatform=LoginPlatform.facebook;;
	
	public static Checkable videoAd;
	public static Cleanable fullScreenAd;
	public static LogListener pushNotifier;
	public static BmobParams userProfile;
	public static ShareListener fileAccess;
	public static StringResultListener preferences;
	public static DeviceChecker ratingPrompt;
	public static AdListener adLifecycle;
	public static Payment payment;
	public static LoginService loginService;
	public static Tag analytics;
	/**
	 * GdxNetImpl in this document implements this libGDX interface.
	 */
	public static Net netClient;
}
