/*
 * Holds one SocializeSession and one Callback in static fields that any caller can read or
 * replace.
 */
package com.lorrolix.common.socialize;

import com.lorrolix.common.Callback;

/**
 * 用于存储SocializeSession和Callback
 * 
 *
 */
public class SocializeRegistry {

	public static SocializeSession session;
	public static Callback callback;
}
